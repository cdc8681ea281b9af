/*
 * Writes small sources into a temporary src folder, passes their relative names to
 * ReadyApiGroovyDocTool and checks either the parsed root doc or the rendered HTML pages. The
 * tool's source path is always that same src folder, so the names returned by write resolve
 * against it.
 */
package com.welvitro.groovydoc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.codehaus.groovy.groovydoc.GroovyClassDoc;
import org.codehaus.groovy.tools.groovydoc.ClasspathResourceManager;
import org.codehaus.groovy.tools.groovydoc.FileOutputTool;
import org.codehaus.groovy.tools.groovydoc.gstringTemplates.GroovyDocTemplateInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReadyApiGroovyDocToolTest {

    static {
        // These run once when the class loads, before any tool is built; the T- prefix gives each
        // value a marker the render test can search for, so footer becomes T-footer.
        for (String key : List.of("docTitle", "header", "footer", "windowtitle")) {
            System.setProperty(key, "T-" + key);
        }
    }

    @TempDir
    Path dir;

    /**
     * Arguments alternate between a relative file name and its source text; an odd count fails at
     * i + 1 with an index error. The returned names stay relative to src to match sourcepaths.
     */
    private List<String> write(String... namesAndSources) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < namesAndSources.length; i += 2) {
            Path file = dir.resolve("src").resolve(namesAndSources[i]);
            // Names carry package folders such as a/ or com/welvitro/ready/license/, which must
            // exist before writing.
            Files.createDirectories(file.getParent());
            Files.writeString(file, namesAndSources[i + 1]);
            names.add(namesAndSources[i]);
        }
        return names;
    }

    private String[] sourcepaths() {
        return new String[]{dir.resolve("src").toString()};
    }

    @Test
    void addDropsExcludedPackagesAndClassFiles() throws Exception {
        ReadyApiGroovyDocTool tool = new ReadyApiGroovyDocTool(sourcepaths());
        tool.add(write(
                "com/welvitro/ready/license/Key.java", "package com.welvitro.ready.license; public class Key {}",
                "a/FooTest.java", "package a; public class FooTest {}",
                "a/LicenseCheck.java", "package a; public class LicenseCheck {}",
                "a/Foo.java", "package a; public class Foo {}"));
        // Of the four files only a/Foo is expected to remain: the license package, the Test suffix
        // and the LicenseCheck name are each expected to be left out.
        GroovyClassDoc[] classes = tool.getRootDoc().classes();
        assertEquals(1, classes.length);
        assertEquals("Foo", classes[0].name());
    }

    @Test
    void docTreeParsesJava17AndKeepsCommentBeforeBlankLine() throws Exception {
        ReadyApiGroovyDocTool tool = new ReadyApiGroovyDocTool(sourcepaths());
        // The source uses a Java 17 type pattern and a text block, the latter written with escaped
        // quotes inside this outer text block. A blank line separates the doc comment from the
        // class.
        tool.add(write("a/Shape.java", """
                package a;
                /** A shape. */

                public class Shape {
                    public String kind(Object o) {
                        if (o instanceof String s) return s;
                        return \"""
                            none\""";
                    }
                }
                """));
        GroovyClassDoc[] classes = tool.getRootDoc().classes();
        assertEquals(1, classes.length);
        assertEquals("A shape.", classes[0].commentText().trim());
    }

    @Test
    void renderWritesPublicMembersUnderTheGivenTitles() throws Exception {
        // The Properties passed here are empty, yet the test expects the titles from the static
        // block's system properties on the pages.
        ReadyApiGroovyDocTool tool = new ReadyApiGroovyDocTool(new ClasspathResourceManager(), sourcepaths(),
                GroovyDocTemplateInfo.DEFAULT_DOC_TEMPLATES, GroovyDocTemplateInfo.DEFAULT_PACKAGE_TEMPLATES,
                GroovyDocTemplateInfo.DEFAULT_CLASS_TEMPLATES, new ArrayList<>(), new Properties());
        tool.add(write("a/Foo.java",
                "package a; public class Foo { public void shown() {} protected void hidden() {} }"));
        tool.renderToOutput(new FileOutputTool(), dir.resolve("out").toString());
        // The page path follows the package folder, here out/a/Foo.html.
        String page = Files.readString(dir.resolve("out/a/Foo.html"));
        assertTrue(page.contains("shown"));
        // Only the public method is expected on the page; the protected one must not appear.
        assertFalse(page.contains("hidden"));
        assertTrue(page.contains("T-docTitle"));
        assertTrue(page.contains("T-footer"));
        assertTrue(Files.readString(dir.resolve("out/index.html")).contains("T-windowtitle"));
    }
}
