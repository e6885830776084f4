/*
 * Checks TelvoTra's static text-processing steps on small, hand-built inputs. The main and
 * tidyXSLTOutput tests write output.txt into a temporary folder, pass that folder's path with a
 * trailing separator, then read back the file the method produced. The organiseRulesOuput,
 * alphabeticOrder and removeDuplicates tests work on in-memory lines only. No test depends on
 * another's files.
 */
package telvotra;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TelvoTraTest {

    /**
     * The rule creates a fresh folder before each test and deletes it afterwards, so one test's
     * output.txt cannot reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Always writes to output.txt in the folder root, the file the main and tidyXSLTOutput tests
     * expect TelvoTra to read.
     */
    private void write(String content) throws IOException {
        File output = new File(folder.getRoot(), "output.txt");
        Files.write(output.toPath(), content.getBytes("UTF-8"));
    }

    /**
     * Decodes as UTF-8 to match write, so tabs and quotes compare exactly.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void mainWritesSortedLinesWithoutRepeatsToDemoOutput() throws IOException {
        // Input holds a blank line, a repeated /doc/p line, and @title before @id. Expected output
        // drops the path= prefix, the blank line and the repeat, and sorts @id before @title.
        write("path=/doc\ttranslate=\"yes\"\n"
                + "path=/doc/p\ttranslate=\"yes\"\n"
                + "path=/doc/p/@title\ttranslate=\"no\"\n"
                + "path=/doc/p/@id\ttranslate=\"no\"\n"
                + "\n"
                + "path=/doc/p\ttranslate=\"yes\"\n");

        TelvoTra.main(new String[] {folder.getRoot().getPath() + File.separator});

        assertEquals("/doc\ttranslate=\"yes\"\n"
                + "/doc/p\ttranslate=\"yes\"\n"
                + "/doc/p/@id\ttranslate=\"no\"\n"
                + "/doc/p/@title\ttranslate=\"no\"\n",
                read(new File(folder.getRoot(), "demooutput.txt")));
    }

    @Test
    public void tidyXSLTOutputJoinsContinuedValuesWithoutAddingQuotes() throws IOException {
        // The locNote value runs over four lines: "Line one", "line two", a whitespace-only line,
        // and a lone closing quote. They must join with no separator into "Line oneline two"
        // followed by exactly one quote, rewritten in place in output.txt.
        write("path=/doc/p[1]\tlocNote=\"Line one\n"
                + "line two\n"
                + "   \n"
                + "\"\n"
                + "path=/doc/p[2]\ttranslate=\"no\"\n");

        TelvoTra.tidyXSLTOutput(folder.getRoot().getPath() + File.separator);

        assertEquals("path=/doc/p[1]\tlocNote=\"Line oneline two\"\n"
                + "path=/doc/p[2]\ttranslate=\"no\"\n",
                read(new File(folder.getRoot(), "output.txt")));
    }

    @Test
    public void organiseRulesOuputNormalisesAndSortsTokens() throws IOException {
        // Expected output ends each token with a tab and sorts tokens after the path (locNote
        // before translate). It strips "its:" from locNote and drops the empty lang=" token. It
        // renames @version directly under /text to @its:version but leaves its:rules/@version as
        // it is, and turns its-loc-note into locNote.
        BufferedReader br = new BufferedReader(new StringReader(
                "path=/doc/p\ttranslate=\"no\"\tits:locNote=\"x\"\tlang=\"\n"
                + "path=/text/@version\tversion=\"2.0\"\n"
                + "path=/text/its:rules/@version\n"
                + "path=/doc/q\tits-loc-note\n"));

        assertEquals(Arrays.asList(
                "/doc/p\tlocNote=\"x\"\ttranslate=\"no\"\t",
                "/text/@its:version\tversion=\"2.0\"\t",
                "/text/its:rules/@version\t",
                "/doc/q\tlocNote\t"),
                TelvoTra.organiseRulesOuput(br));
    }

    @Test
    public void alphabeticOrderSortsEachAttributeRunOnceBeforeTheNextElement() {
        // Attribute lines are sorted only within their own element's run, while elements keep
        // their order and the empty entry disappears.
        ArrayList<String> lines = new ArrayList<String>(Arrays.asList(
                "/doc\t",
                "/doc/@its:termInfoRef\tx\t",
                "/doc/@its:term\tx\t",
                "/doc/p\t",
                "",
                "/doc/p/@its:locNoteType\t",
                "/doc/p/@its:locNote\t"));

        assertEquals(Arrays.asList(
                "/doc\t",
                "/doc/@its:term\tx\t",
                "/doc/@its:termInfoRef\tx\t",
                "/doc/p\t",
                "/doc/p/@its:locNote\t",
                "/doc/p/@its:locNoteType\t"),
                TelvoTra.alphabeticOrder(lines));
    }

    @Test
    public void removeDuplicatesKeepsFirstOfAdjacentAndDistantRepeats() {
        // The list is changed in place, keeping the first occurrence of each value in its original
        // order, and the return value is the new size, 3.
        ArrayList<String> strings = new ArrayList<String>(Arrays.asList("a", "a", "b", "a", "c", "b"));

        assertEquals(3, TelvoTra.removeDuplicates(strings));
        assertEquals(Arrays.asList("a", "b", "c"), strings);
    }
}
