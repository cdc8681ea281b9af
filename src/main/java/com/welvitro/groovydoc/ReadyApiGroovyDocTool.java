/*
 * Configures GroovyDoc generation so that only public members are documented and chosen packages
 * and source files are skipped. Every constructor ends in the full constructor, which passes its
 * arguments to GroovyDocTool and then writes exclusion, verbosity and scope flags plus title,
 * header and footer text into the given Properties. It also switches the shared JavaParser to Java
 * 17. add() then drops excluded filenames before handing the rest to the superclass.
 */
package com.welvitro.groovydoc;

import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.StaticJavaParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.codehaus.groovy.tools.groovydoc.GroovyDocTool;
import org.codehaus.groovy.tools.groovydoc.LinkArgument;
import org.codehaus.groovy.tools.groovydoc.ResourceManager;

public class ReadyApiGroovyDocTool extends GroovyDocTool {

    private static final String TRUE = Boolean.TRUE.toString();
    private static final String FALSE = Boolean.FALSE.toString();

    private static final Set<String> EXCLUDED_PACKAGES = Set.of(
            "com.sun.javafx.*",
            "javafx.*",
            "com.eviware.soapui.analytics.*",
            "com.welvitro.analytics.*",
            "com.welvitro.ready.core.analytics.*",
            "com.eviware.soapui.ready.license.*",
            "com.welvitro.ready.license.*",
            "com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.*",
            "com.welvitro.groovydoc.*");

    /**
     * Each regex becomes a whole-string match predicate, so it must cover the entire filename as
     * given: "a/b/FooTest.java" matches ".*Test\\.java", but "FooTest.java.bak" does not.
     */
    private static final Set<Predicate<String>> EXCLUDED_CLASSES = Set.of(
                    ".*Unlicensed\\.java",
                    ".*License.*\\.java",
                    ".*License.*\\.groovy",
                    ".*Test\\.groovy",
                    ".*Test\\.java",
                    ".*RunMode\\.java",
                    ".*UserPreferences\\.java",
                    ".*UserData\\.groovy",
                    ".*FunctionalModulePanel\\.java",
                    ".*LoadUIModulePanel\\.java",
                    ".*ServiceVModulePanel\\.java",
                    ".*BoxSelector\\.java"
            )
            .stream()
            .map(Pattern::compile)
            .map(Pattern::asMatchPredicate)
            .collect(Collectors.toSet());

    /**
     * Holds the excluded packages as path prefixes; for example, "javafx.*" becomes "javafx/".
     */
    private final Set<String> exclusionsSlashFormat;

    public ReadyApiGroovyDocTool(String[] sourcepaths) throws IOException {
        this(null, sourcepaths, null);
    }

    public ReadyApiGroovyDocTool(ResourceManager resourceManager,
                                 String[] sourcepaths,
                                 String classTemplate) {
        // Empty doc and package template arrays, one class template, no links and a fresh
        // Properties; the short constructor passes null, giving a one-element array holding null.
        this(resourceManager, sourcepaths, new String[0], new String[0], new String[]{
                classTemplate
        }, new ArrayList<>(), new Properties());
    }

    public ReadyApiGroovyDocTool(ResourceManager resourceManager,
                                 String[] sourcepaths,
                                 String[] docTemplates,
                                 String[] packageTemplates,
                                 String[] classTemplates,
                                 List<LinkArgument> links,
                                 Properties properties) {
        super(resourceManager, sourcepaths, docTemplates, packageTemplates, classTemplates, links, properties);

        // The colon-joined order follows Set.of iteration, which is unspecified, so the order
        // inside this string can differ between runs.
        properties.put("exclude", String.join(":", EXCLUDED_PACKAGES));
        properties.put("verbose", TRUE);
        properties.setProperty("debug", TRUE);
        properties.setProperty("publicScope", TRUE);
        properties.setProperty("protectedScope", FALSE);
        properties.setProperty("packageScope", FALSE);
        properties.setProperty("privateScope", FALSE);

        // Each of these system properties must be set, because Properties rejects null values with
        // a NullPointerException; note the lowercase "windowtitle" key being read.
        properties.setProperty("docTitle", System.getProperty("docTitle"));
        properties.setProperty("header", System.getProperty("header"));
        properties.setProperty("footer", System.getProperty("footer"));
        properties.setProperty("windowTitle", System.getProperty("windowtitle"));

        exclusionsSlashFormat = convertExclusionsToClassFormat(EXCLUDED_PACKAGES);

        // StaticJavaParser keeps one static configuration, so this change applies to every later
        // parse in the JVM, not only to this tool.
        StaticJavaParser.setConfiguration(StaticJavaParser.getParserConfiguration()
                .setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17)
                .setDoNotAssignCommentsPrecedingEmptyLines(false));
    }

    @Override
    public void add(List<String> filenames) throws IOException {
        super.add(filterSources(filenames));
    }

    /**
     * Prefix matching runs on the raw filename, so names must be relative to a source root:
     * "javafx/scene/Node.java" is dropped, but "src/javafx/scene/Node.java" is kept.
     */
    List<String> filterSources(List<String> filenames) {
        return filenames.stream()
                .filter(item -> exclusionsSlashFormat.stream().noneMatch(item::startsWith))
                .filter(item -> EXCLUDED_CLASSES.stream().noneMatch(p -> p.test(item)))
                .toList();
    }

    /**
     * "com.welvitro.groovydoc.*" becomes "com/welvitro/groovydoc/", with every dot replaced and
     * every asterisk removed.
     */
    private Set<String> convertExclusionsToClassFormat(Set<String> oldExclusions) {
        return oldExclusions.stream()
                .map(item -> item
                        .replace(".", "/")
                        .replace("*", "")
                ).collect(Collectors.toSet());
    }

}
