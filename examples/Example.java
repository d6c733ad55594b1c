/*
 * Builds a small file tree in a temporary folder, zips it, lists and extracts the archive, and
 * prints one extracted file back. It then merges two XML documents and writes the result to a
 * file. Last, it builds a parameter set, compares two interface versions and sends one event to a
 * listener. The steps run in order and share only the temporary folder `dir`.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.w3c.dom.Document;

import com.quatelor.common.XmlUtil;
import com.quatelor.common.ZipUtil;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventListener;
import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.common.versioning.InterfaceVersion;

/**
 * A short example of the library in use: zip, extract, merge XML, build a parameter set, check an
 * interface version and deliver an event. It makes its own input in a temporary folder.
 */
public class Example {

    /** A typed parameter: the speed in percent. */
    static final class Speed implements IParameter<Integer> {
        /**
         * The value handed out by value(); the method autoboxes it to an Integer.
         */
        private final int _percent;

        Speed(int percent) {
            _percent = percent;
        }

        @Override
        public Integer value() {
            return _percent;
        }
    }

    /** A listener that is told a greeting. */
    interface GreetingListener extends IEventListener {
        void greet(String text);
    }

    public static void main(String[] args) throws Exception {
        File dir = Files.createTempDirectory("example").toFile();
        File src = new File(dir, "src");
        // mkdirs creates both src and src/sub in one call, so the two writes below find their
        // parent folders.
        new File(src, "sub").mkdirs();
        Files.write(new File(src, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "sub/b.txt").toPath(), "world".getBytes(StandardCharsets.UTF_8));

        File zip = new File(dir, "src.zip");
        // The archive lies in dir, beside src rather than inside it, so it is not among the files
        // being packed.
        ZipUtil.createZipFile(src, zip);
        System.out.println("archive holds: " + ZipUtil.getAllFilenames(zip));
        File out = new File(dir, "out");
        ZipUtil.extractAll(zip, out);
        // Reading the extracted copy of sub/b.txt shows that its relative path survived the round
        // trip; "world" is expected.
        System.out.println("extracted sub/b.txt: "
                + new String(Files.readAllBytes(new File(out, "sub/b.txt").toPath()), StandardCharsets.UTF_8));

        Document original = XmlUtil.getXmlDocumentFromString("<robot><axis id=\"1\" speed=\"10\"/></robot>");
        // The template binds the merge prefix to XmlUtil.XMLNS_MERGE. Its first axis has the same
        // id as the one in the original but carries merge:attrs with speed=50, and its second
        // axis, id 2, has no match in the original.
        Document template = XmlUtil.getXmlDocumentFromString("<robot xmlns:merge=\"" + XmlUtil.XMLNS_MERGE
                + "\"><axis id=\"1\" merge:attrs=\"speed=50\"/><axis id=\"2\"/></robot>");
        Document merged = XmlUtil.mergeXmlElements(original, template);
        File xml = new File(dir, "merged.xml");
        XmlUtil.writeDocumentToXml(merged, xml);
        System.out.println("merged XML:\n" + new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));

        // The Speed instance is stored by its class, and requiredValue(Speed.class) fetches it
        // again, printing 75.
        ParameterSet params = ParameterSet.builder().name("motion").put(new Speed(75)).build();
        System.out.println("speed parameter: " + params.requiredValue(Speed.class));

        // 1.2.5 is checked against 1.2.3, and only the result is printed.
        InterfaceVersion have = InterfaceVersion.parse("1.2.5");
        System.out.println(have + " compatible with 1.2.3: " + have.isCompatible(InterfaceVersion.parse("1.2.3")));

        EventProvider<GreetingListener> events = new EventProvider<GreetingListener>("example-events");
        // A lambda can stand for GreetingListener only because greet is its single abstract
        // method.
        events.addListener(text -> System.out.println("listener got: " + text));
        // The lambda is the call made on each registered listener; here it makes the one listener
        // print the greeting.
        events.callListenersSync(listener -> listener.greet("hello from EventProvider"));
        // The provider is disposed once the single event has been delivered.
        events.dispose();
    }
}
