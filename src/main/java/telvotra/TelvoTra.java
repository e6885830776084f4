/*
 * Normalises a tab-separated rules listing read from output.txt in the directory prefix given as
 * the first argument, and writes the result to demooutput.txt. main first rewrites output.txt in
 * place with tidyXSLTOutput, which joins continuation lines to the preceding "path=" line. Only
 * then does it reopen the file, so those two steps must run in that order. organiseRulesOuput
 * strips fixed fragments from each line, rewrites attribute names and sorts each line's tokens.
 * alphabeticOrder then reorders runs of attribute lines, removeDuplicates drops repeated lines and
 * writeOutput saves what is left.
 */
package telvotra;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class TelvoTra {


    //Groups consecutive attribute lines (first token contains "@"), sorts each group alphabetically
    //and places it before the following non-attribute line
    public static ArrayList<String> alphabeticOrder(ArrayList<String> lines) {

        ArrayList<String> alphabeticOrderElements = new ArrayList<String>();
        ArrayList<String> partialAtts = new ArrayList<String>();
        List<String> attsorderatt = new ArrayList<String>();
        StringTokenizer st = null;
        String att = "";
        // count holds how many consecutive attribute lines directly precede index k; none of them
        // is emitted until a non-attribute line or the end of the list closes the run.
        int count = 0;

        // The bound is inclusive: lines.get(lines.size()) throws, and the catch below then flushes
        // a run that reaches the end of the list.
        for (int k = 0; k <= lines.size(); k++) {

            try {
                st = new StringTokenizer(lines.get(k), "\t");
                att = st.nextToken();

                if (att.contains("@")) {
                    count++;
                } else { 
                    if (count >= 1) {
                        attsorderatt = new ArrayList<String>();
                        while (count != 0) {

                            // count counts down, so the run is read from its first line (k -
                            // count) up to k - 1.
                            st = new StringTokenizer(lines.get(k - count), "\t");
                            att = st.nextToken();
                            count--;
                            attsorderatt.add(att);

                        }
                        Collections.sort(attsorderatt);
                        for (String temp : attsorderatt) {
                            // count is already zero here, so the run is rescanned through the
                            // sorted list's size. Each sorted token emits every run line whose
                            // first token equals it, so two lines sharing a first token are each
                            // emitted twice. Example: first tokens b@x, a@y, then x give the a@y
                            // line, the b@x line, then x.
                            for (int size = attsorderatt.size(); size != 0; size--) {
                                if (new StringTokenizer(lines.get(k - size), "\t").nextToken().equals(temp)) {
                                    alphabeticOrderElements.add(lines.get(k - size));
                                }

                            }
                        }

                    }

                    count = 0;
                    // The non-attribute line that closed the run follows its sorted attribute
                    // lines.
                    alphabeticOrderElements.add(lines.get(k));
                }

            } //The last iteration runs past the end of the list (or hits a line without tokens); flush any pending attribute lines
            catch (Exception ex) {

                // A blank line also lands here, because nextToken throws on it; the pending run is
                // flushed, but the blank line itself is not added.
                if (count >= 1) {

                    attsorderatt = new ArrayList<String>();
                    while (count != 0) {

                        st = new StringTokenizer(lines.get(k - count), "\t");
                        att = st.nextToken();
                        count--;
                        attsorderatt.add(att);

                    }
                    Collections.sort(attsorderatt);
                    for (String temp : attsorderatt) {
                        for (int size = attsorderatt.size(); size != 0; size--) {
                            if (new StringTokenizer(lines.get(k - size), "\t").nextToken().equals(temp)) {
                                alphabeticOrderElements.add(lines.get(k - size));
                            }

                        }

                    }

                }
                count = 0;

            }

        }
        return alphabeticOrderElements;

    }

    //Remove duplicates from the list
    public static int removeDuplicates(ArrayList<String> strings) {

        // size is tracked by hand because each removal shrinks the list, and j-- rechecks the
        // element that shifted into position j. Example: [a, b, a, a] becomes [a, b] and 2 is
        // returned.
        int size = strings.size();
        int duplicates = 0;

        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                if (strings.get(j).equals(strings.get(i))) {
                    duplicates++;
                    strings.remove(j);
                    j--;
                    size--;
                }
            }
        }
        return duplicates;
    }

    //Creates the Parser output file
    public static void writeOutput(ArrayList<String> alphabeticOrderElements, String type, List<String> fileList, int i, String dc, String parserPath) {

        String data = "";
        // Trimming drops the trailing tab that organiseRulesOuput appends after each line's last
        // token.
        for (int j = 0; j <= alphabeticOrderElements.size() - 1; j++) {
            data = data + alphabeticOrderElements.get(j).trim() + "\n";
        }

        try {

            // output.txt is only created when absent; the data itself goes to demooutput.txt,
            // which FileWriter overwrites.
            File file = new File(parserPath + "output.txt");
            if (!file.exists()) {
                file.createNewFile();
            }

            String output = parserPath + "demooutput.txt";
            FileWriter fw = new FileWriter(output);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(data);
            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns one normalised line per input line, in input order, with that line's tokens sorted
     * and each followed by a tab.
     */
    public static ArrayList<String> organiseRulesOuput(BufferedReader br) throws IOException {

        String sCurrentLine;
        ArrayList<String> lines = new ArrayList<String>();
        String sCurrentLineAlphabetic = "";

        while ((sCurrentLine = br.readLine()) != null) {

            List<String> attsorderatt = new ArrayList<String>();

            // These literal fragments are cut from the raw line before it is split on tabs.
            sCurrentLine = sCurrentLine.replace("path=", "").replace("text=\t", "").replace("code=\"{0}\"\t", "").replace("idValue=\"../@name\"", "").replace("idValue=\"//@name\"", "").replace("idValue=\"../b[2]/@id\"", "").replace("idValue=\"../var/@id\"", "");

            StringTokenizer st = new StringTokenizer(sCurrentLine, "\t");
            while (st.hasMoreTokens()) {
                String localmarkUp = "";
                String token = st.nextToken();

                if (token.contains("its:") && !token.contains("/its:")) {
                    token = token.replace("its:", "");
                }
                if (token.contains("Pointer") && !token.contains("/")) {
                    token = token.replace("Pointer", "");
                }
                // This test is false only for a token containing "/its:span": such a token also
                // contains "/its:", so both halves fail. Every other token gets the attribute
                // names below prefixed with its:.
                if (((token.contains("/@")) && (!token.contains("/its:"))) || (!token.contains("/its:span"))) {
                    token = token.replace("/@version", "/@its:version").replace("/@translate", "/@its:translate");
                    // A longer name such as /@locNoteRef is already rewritten by the /@locNote
                    // replace, so its own replace no longer matches.
                    token = token.replace("/@locNote", "/@its:locNote").replace("/@locNoteRef", "/@its:locNoteRef").replace("/@locNoteType", "/@its:locNoteType");
                    token = token.replace("/@term", "/@its:term");
                    token = token.replace("/@within", "/@its:within");
                    token = token.replace("/@localeFilter", "/@its:localeFilter");
                    token = token.replace("/@disambig", "/@its:disambig");
                    token = token.replace("/@locQuality", "/@its:locQuality");
                    token = token.replace("/@allowedCharacters", "/@its:allowedCharacters");
                    token = token.replace("/@storage", "/@its:storage");
                    token = token.replace("/@lineBreak", "/@its:lineBreak");
                    token = token.replace("/@mt", "/@its:mt");
                }
                // Inside tokens mentioning :rules or its:locQualityIssues, the its: prefix just
                // added to attributes is taken off again.
                if (token.contains(":rules") && token.contains("@its:")) {
                    token = token.replace("@its:", "@");
                }
                if (token.contains("its:locQualityIssues")) {
                    token = token.replace("@its:", "@");
                }
                token = token.replace("/doc/@version", "/doc/@its:version").replace("/book/@version", "/book/@its:version").replace("/Res/@version", "/Res/@its:version").replace("/Doc/@version", "/Doc/@its:version").replace("/book/@version", "/book/@its:version").replace("/messages/@version", "/messages/@its:version");

                // Tokens with "its-" and no "/html" become camelCase. The token is split on "-",
                // the first piece is dropped, and the remaining pieces are capitalised, joined and
                // given a lowercase first letter, so its-loc-note becomes locNote. Text after the
                // last hyphen, including any value, is lowercased as well.
                if (!token.contains("its-") || token.contains("/html")) {

                } else {

                    System.out.println("TOKEN-_-" + token);
                    StringTokenizer st2 = new StringTokenizer(token, "-");
                    st2.nextToken();
                    localmarkUp = "";
                    while (st2.hasMoreTokens()) {

                        String token2 = st2.nextToken();
                        //Change the case of first letter
                        token2 = token2.substring(0, 1).toUpperCase() + token2.substring(1).toLowerCase();
                        localmarkUp = localmarkUp + token2;

                    }

                    localmarkUp = localmarkUp.substring(0, 1).toLowerCase() + localmarkUp.substring(1);
                    System.out.println("localmarkUp--" + localmarkUp);
                    token = localmarkUp;
                }

                // A token exactly equal to lang=" is dropped.
                if (!token.equals("lang=\"")) {
                    attsorderatt.add(token);
                }

            }
            // Sorting makes the line's first token its alphabetically smallest, and that is the
            // token alphabeticOrder tests for "@".
            Collections.sort(attsorderatt);
            for (String temp : attsorderatt) {

                sCurrentLineAlphabetic = sCurrentLineAlphabetic + temp + "\t";
            }

            System.out.println(sCurrentLineAlphabetic);
            lines.add(sCurrentLineAlphabetic);
            sCurrentLineAlphabetic = "";

        }

        return lines;

    }

    //Fix errors in Parser
    public static void tidyXSLTOutput(String parserPath) throws FileNotFoundException, IOException {

        FileReader input2 = new FileReader(parserPath + "output.txt");

        BufferedReader bufRead2 = new BufferedReader(input2);
        String line2;
        ArrayList<String> lines2 = new ArrayList<String>();

        // A line containing "path=" starts a new entry; any other non-empty line is trimmed and
        // appended to the last entry, and blank lines are dropped. A non-empty first line without
        // "path=" has no entry to join and makes lines2.get(-1) throw.
        for (line2 = bufRead2.readLine(); line2 != null; line2 = bufRead2.readLine()) {
            if (line2.contains("path=") || (lines2.equals("\""))) {
                lines2.add(line2);

            } else {
                line2 = line2.trim();
                if (!line2.equals("")) {

                    line2 = lines2.get(lines2.size() - 1) + line2.trim();
                    lines2.remove(lines2.size() - 1);
                    lines2.add(line2);

                }

            }

        }
        bufRead2.close();
        String alignedContent = "";
        for (int y = 0; y <= lines2.size() - 1; y++) {
            alignedContent = alignedContent + lines2.get(y) + "\n";
        }
        // The joined text replaces output.txt in place, so the next read sees one entry per line.
        FileWriter fw2 = new FileWriter(parserPath + "output.txt");
        BufferedWriter bw2 = new BufferedWriter(fw2);
        bw2.write(alignedContent);
        bw2.close();
    }

    public static void main(String[] args) {
        // parserPath is joined to file names with no separator, so it must end with one:
        // "/data/run/" gives "/data/run/output.txt". A missing argument throws before the try.
        String parserPath = args[0];
        try {
            tidyXSLTOutput(parserPath);
            BufferedReader br = new BufferedReader(new FileReader(parserPath + "output.txt"));
            // organiseRulesOuput reads the tidied file, and alphabeticOrder then works on its
            // per-line sorted output.
            ArrayList<String> lines = alphabeticOrder(organiseRulesOuput(br));
            br.close();
            // Deduplicates the list in place, keeping the first occurrence of each line.
            removeDuplicates(lines);
            List<String> fileList = new ArrayList<String>();
            fileList.add(parserPath + "output.txt");
            writeOutput(lines, "XML", fileList, 0, "", parserPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
