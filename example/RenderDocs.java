/*
 * Gathers every .java and .groovy file under the source folder as a path relative to that folder.
 * It passes those names to a ReadyApiGroovyDocTool built on the same folder with the default
 * GroovyDoc templates, empty links and empty properties. The tool then renders the pages into the
 * output folder.
 */
import com.welvitro.groovydoc.ReadyApiGroovyDocTool;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.codehaus.groovy.tools.groovydoc.ClasspathResourceManager;
import org.codehaus.groovy.tools.groovydoc.FileOutputTool;
import org.codehaus.groovy.tools.groovydoc.gstringTemplates.GroovyDocTemplateInfo;

/** Renders the GroovyDoc of a source folder (first argument) into an output folder (second argument). */
public class RenderDocs {

    public static void main(String[] args) throws Exception {
        Path sourceFolder = Path.of(args[0]);
        List<String> files;
        try (Stream<Path> paths = Files.walk(sourceFolder)) {
            // Names are made relative to the source folder given to the tool below, as the tests
            // also do, so src/a/Foo.java becomes a/Foo.java; the walk's own root becomes an empty
            // name, which the suffix filter drops.
            files = paths.map(path -> sourceFolder.relativize(path).toString())
                    .filter(name -> name.endsWith(".java") || name.endsWith(".groovy"))
                    .toList();
        }
        ReadyApiGroovyDocTool tool = new ReadyApiGroovyDocTool(new ClasspathResourceManager(),
                new String[]{args[0]},
                GroovyDocTemplateInfo.DEFAULT_DOC_TEMPLATES,
                GroovyDocTemplateInfo.DEFAULT_PACKAGE_TEMPLATES,
                GroovyDocTemplateInfo.DEFAULT_CLASS_TEMPLATES,
                new ArrayList<>(),
                new Properties());
        // Files are added before rendering, the same order the tests use.
        tool.add(files);
        tool.renderToOutput(new FileOutputTool(), args[1]);
    }
}
