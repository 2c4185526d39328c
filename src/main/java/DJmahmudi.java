/*
 * Runs a phone dictionary. The constructor reads a '|'-separated list of dictionary names from a
 * bundled settings resource and shows them, plus three fixed entries, in a main list. Picking a
 * dictionary opens a search box. A search lowercases the query, calls findWordIndex to choose a
 * numbered part file from that dictionary's index resource, then scans that part for up to four
 * word/translation pairs starting near the query's sorted position. Every screen sends its
 * commands to commandAction, which dispatches on the current screen, and the search state
 * (dictionaryPath, dictionaryIndex, query, results) passes between steps through fields that must
 * be set in that order.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class DJmahmudi extends MIDlet implements CommandListener {

    private Form aboutForm;
    private Form helpForm;
    private Form translationForm;
    private List mainList = null;
    private TextBox searchBox;
    private Command backCommand;
    private Command searchCommand;
    private Command resultBackCommand;
    private Command viewCommand;
    /**
     * Names in file order; dictionaryCount is kept equal to its size, and name k sits at main-list
     * position k.
     */
    private Vector dictionaryNames = new Vector();
    private int dictionaryCount;
    private List resultList = null;
    /**
     * Always lowercase when compared, because index and dictionary words are lowercased before
     * String.compareTo; the order is by UTF-16 code unit.
     */
    private String query = "";
    /**
     * Parallel to resultTranslations: entry k of each belongs to the same dictionary record, and
     * resultCount is their shared size, at most four.
     */
    private Vector resultWords = new Vector();
    private Vector resultTranslations = new Vector();
    private int resultCount;

    public DJmahmudi() {
        int wordRead;
        int fileRead;
        boolean endOfFile;
        try {
            endOfFile = false;
            // A relative name, so it is resolved against this class's package rather than the
            // resource root.
            InputStream settingInput = getClass().getResourceAsStream("setting.dat");
            ByteArrayOutputStream stringBuffer = new ByteArrayOutputStream();
            // Both are reset together so the count matches the vector before parsing.
            dictionaryCount = 0;
            dictionaryNames.removeAllElements();
            // Entries are separated by '|'; a doubled '|' ends the list
            while (!endOfFile) {
                wordRead = settingInput.read();
                // 124 is '|'. After each separator one more byte is read, so a second '|' ends the
                // list and any other byte is the first character of the next name. Example:
                // "en|id||" yields "en" then "id".
                if (wordRead != 124) {
                    stringBuffer.write(wordRead);
                } else {
                    dictionaryNames.addElement(stringBuffer.toString());
                    stringBuffer.reset();
                    dictionaryCount++;
                    fileRead = settingInput.read();
                    if (fileRead == 124) {
                        endOfFile = true;
                    } else {
                        stringBuffer.write(fileRead);
                    }
                }
            }
            settingInput.close();
            stringBuffer.close();
        } catch (IOException ioe) {
        }

        // Positions matter: dictionaries take 0..dictionaryCount-1, then "Bhentoan" is at
        // dictionaryCount, "tentang" at +1 and "Kaloar" at +2, and commandAction decodes the
        // selection by these offsets.
        mainList = new List("DJmahmudi", List.IMPLICIT);
        for (int entry = 0; entry < dictionaryCount; ++entry) {
            mainList.append((String) dictionaryNames.elementAt(entry), null);
        }
        mainList.append("Bhentoan", null);
        mainList.append("tentang", null);
        mainList.append("Kaloar", null);
        mainList.setCommandListener(this);

    }

    /**
     * The main list is shown on every start or resume, whatever screen was current before.
     */
    public final void startApp() {
        Display.getDisplay(this).setCurrent(mainList);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }
    /**
     * "/" plus the chosen name; part numbers are appended to it to form resource names.
     */
    private String dictionaryPath;
    /**
     * Part number chosen by findWordIndex, at least 1 once any index word has been read.
     */
    private int indexInDictionary;
    private String dictionaryIndex;

    // Looks up in the index file which dictionary part holds the query
    private void findWordIndex() {
        int fileRead;
        String previousWord;
        boolean firstWord;
        boolean indexFound;
        boolean endOfIndexFile;
        String tempWord;
        int wordCounter;

        try {
            InputStream indexInput = getClass().getResourceAsStream(dictionaryIndex);
            ByteArrayOutputStream stringBuffer = new ByteArrayOutputStream();
            previousWord = "";
            indexInDictionary = 0;
            firstWord = true;

            endOfIndexFile = false;
            indexFound = false;
            wordCounter = 0;
            while (!endOfIndexFile) {
                fileRead = indexInput.read();
                if (fileRead != 124) {
                    stringBuffer.write(fileRead);
                } else {
                    // Lowercased so that it compares on the same terms as the lowercased query.
                    tempWord = stringBuffer.toString().toLowerCase();
                    stringBuffer.reset();
                    wordCounter++;
                    // The first word has no predecessor, so any query up to and including it maps
                    // to part 1.
                    if (firstWord) {
                        firstWord = false;
                        if (query.compareTo(tempWord) <= 0) {
                            indexInDictionary = wordCounter;
                            endOfIndexFile = true;
                            indexFound = true;
                        }
                    } else {
                        if ((query.compareTo(previousWord) >= 0)
                                && (query.compareTo(tempWord) < 0)) {
                            indexInDictionary = wordCounter - 1;
                            endOfIndexFile = true;
                            indexFound = true;
                        }
                    }

                    previousWord = tempWord;

                    // Same framing as the settings file: a doubled '|' ends the index.
                    fileRead = indexInput.read();
                    if (fileRead == 124) {
                        endOfIndexFile = true;
                    } else {
                        stringBuffer.write(fileRead);
                    }
                }
            }

            // A query beyond the last index word falls into the last part.
            if (!indexFound) {
                indexInDictionary = wordCounter;
            }

            indexInput.close();
            stringBuffer.close();
        } catch (IOException ioe) {
        }

    }

    /**
     * Screens and commands are compared by identity. Each branch builds the screen it shows anew,
     * except the search box, which is rebuilt only when a dictionary is picked.
     */
    public final void commandAction(Command command,
            Displayable screen) {
        Alert alert;

        if (screen == mainList) {

            // Entries past the dictionaries are the three fixed items appended in the constructor.
            if (mainList.getSelectedIndex() == dictionaryCount) {
                helpForm = new Form("Bhentoan");
                StringItem text = new StringItem(null,
                        "Type the word you are looking for. A list of closest word will appear. To see the translation press select button");
                helpForm.append(text);


                // This EXIT-typed command does not end the MIDlet; any command from the help form
                // is handled by the helpForm branch, which returns to the main list.
                helpForm.addCommand(new Command("Kaloar", Command.EXIT, 1));
                helpForm.setCommandListener(this);

                Display.getDisplay(this).setCurrent(helpForm);
                return;
            } else if (mainList.getSelectedIndex() == dictionaryCount + 1) {
                aboutForm = new Form("tentang");
                StringItem text = new StringItem(null,
                        "PocketDict 1.0\n"
                        + "Copyright \u00a9 2005 Acme Soft.\n"
                        + "All rights reserved.di modif oleh Sample Modder \n");
                aboutForm.append(text);
                aboutForm.addCommand(new Command("Kaloar", Command.EXIT, 1));
                aboutForm.setCommandListener(this);

                Display.getDisplay(this).setCurrent(aboutForm);

                return;
            } else if (mainList.getSelectedIndex() == dictionaryCount + 2) {
                notifyDestroyed();
                return;
            }

            // Selecting dictionary k sets both resource paths before the search box is shown,
            // since the search branch needs them.
            for (int entry = 0; entry < dictionaryCount; ++entry) {
                if (mainList.getSelectedIndex() == entry) {
                    dictionaryPath = "/".concat((String) dictionaryNames.elementAt(entry));
                    // Example: name "en" gives dictionaryPath "/en" and index "/en00000.dic"; the
                    // leading slash makes both absolute resource names.
                    dictionaryIndex = "/".concat((String) dictionaryNames.elementAt(entry)).concat("00000").concat(".dic");
                    searchBox = new TextBox("SarE kata", "", 50, TextField.ANY);
                    searchCommand = new Command("SarE", Command.OK, 2);
                    backCommand = new Command("Abeli", Command.BACK, 1);

                    searchBox.addCommand(searchCommand);
                    searchBox.addCommand(backCommand);
                    searchBox.setCommandListener(this);

                    Display.getDisplay(this).setCurrent(searchBox);

                }
            }
        } else if (screen == searchBox) {
            if (command == searchCommand) {
                query = "";

                // Empty input shows a 1000 ms alert, then returns to the search box without
                // searching; query is left empty.
                if (searchBox.size() == 0) {
                    alert = new Alert("Error", "Masukkan text dulu coy!", null, AlertType.INFO);
                    alert.setTimeout(1000);
                    Display.getDisplay(this).setCurrent(alert, searchBox);
                    return;
                }

                int wordRead;
                int translationRead;

                query = searchBox.getString().toLowerCase();

                // Needs query and dictionaryIndex to be set already, because it reads both fields.
                findWordIndex();

                // Dictionary part files are named with a five-digit, zero-padded number
                String partFile = "00000".concat(Integer.toString(indexInDictionary));
                // Keeps only the last five digits. Example: part 7 gives "000007", then "00007",
                // then "/en00007.dic".
                partFile = partFile.substring(partFile.length() - 5);
                partFile = dictionaryPath.concat(partFile).concat(".dic");

                InputStream dictionaryInput = getClass().getResourceAsStream(partFile);
                ByteArrayOutputStream stringBuffer = new ByteArrayOutputStream();

                try {
                    String word = "";
                    String nextWord = null;
                    String translation = "";
                    String nextTranslation = null;
                    resultWords.removeAllElements();
                    resultTranslations.removeAllElements();
                    resultCount = 0;
                    boolean firstWord = true;


                    boolean matchFound = false;
                    boolean endOfWordFile = false;

                    // Bytes in the dictionary files are stored shifted up by one
                    while (!endOfWordFile && (resultCount < 4)) {

                        // Records are word '|' translation '|'. A '|' in place of the next word's
                        // first byte ends the file; otherwise that byte is already buffered when
                        // the loop repeats.
                        wordRead = dictionaryInput.read() - 1;
                        while (wordRead != 124) {
                            stringBuffer.write(wordRead);
                            wordRead = dictionaryInput.read() - 1;
                        }
                        nextWord = stringBuffer.toString();
                        stringBuffer.reset();


                        translationRead = dictionaryInput.read() - 1;
                        while (translationRead != 124) {
                            stringBuffer.write(translationRead);
                            translationRead = dictionaryInput.read() - 1;
                        }
                        nextTranslation = stringBuffer.toString();
                        stringBuffer.reset();

                        // Matching runs one record behind: word/translation hold the previous
                        // record and nextWord the one just read. Example: apple, bat, cat, dog,
                        // egg with query "b" matches at apple (apple <= b < bat), then adds apple,
                        // bat, cat and dog before the limit of four stops the scan.
                        if (firstWord) {
                            firstWord = false;
                            // A query at or before the first entry starts matching at once; that
                            // first record is added on the next pass as word.
                            if (query.compareTo(nextWord.toLowerCase()) <= 0) {
                                matchFound = true;
                            }
                        } else {
                            if (!matchFound && (query.compareTo(word.toLowerCase()) >= 0)
                                    && (query.compareTo(nextWord.toLowerCase()) < 0)) {
                                matchFound = true;
                            }
                            if (matchFound) {
                                resultWords.addElement(word);
                                resultTranslations.addElement(translation);
                                ++resultCount;
                            }
                        }
                        word = nextWord;
                        translation = nextTranslation;

                        wordRead = dictionaryInput.read() - 1;
                        if (wordRead == 124) {
                            endOfWordFile = true;
                        } else {
                            stringBuffer.write(wordRead);
                        }
                    }

                    // The last record read is still pending in word. It is added if the file ended
                    // before four results, which covers a one-record file and a query past every
                    // entry, where it becomes the only result.
                    if (resultCount < 4) {
                        resultWords.addElement(word);
                        resultTranslations.addElement(translation);
                        ++resultCount;
                    }


                    dictionaryInput.close();

                    // A fresh list per search, titled with the lowercased query, in the same order
                    // as resultWords.
                    resultList = new List("Ditemukan : ".concat(query), Choice.IMPLICIT);

                    for (int entry = 0; entry < resultCount; ++entry) {
                        resultList.append((String) resultWords.elementAt(entry), null);
                    }

                    // New command objects per search; the result-list branch matches on these
                    // instances.
                    viewCommand = new Command("Lihat", Command.OK, 2);
                    resultBackCommand = new Command("Abeli", Command.BACK, 1);

                    resultList.addCommand(viewCommand);
                    resultList.addCommand(resultBackCommand);
                    resultList.setCommandListener(this);

                    Display.getDisplay(this).setCurrent(resultList);
                } catch (IOException ioe) {
                }

                return;
            } else if (command == backCommand) {
                Display.getDisplay(this).setCurrent(mainList);
                return;
            }
        } else if (screen == resultList) {

            if (command == resultBackCommand) {
                // Returns to the same search box, so the typed text is still there.
                Display.getDisplay(this).setCurrent(searchBox);
                return;
            } else if (command == viewCommand) {
                translationForm = new Form("Translation");

                // The list and resultTranslations were filled in the same order, so the selected
                // index picks the matching translation.
                StringItem text = new StringItem(null, (String) resultTranslations.elementAt(resultList.getSelectedIndex()));
                translationForm.append(text);
                translationForm.addCommand(new Command("Abeli", Command.BACK, 1));
                translationForm.setCommandListener(this);
                Display.getDisplay(this).setCurrent(translationForm);
                return;
            }

            // Selecting in the IMPLICIT list delivers List.SELECT_COMMAND, which matches neither
            // command above and reaches this loop, showing the same translation form.
            for (int entry = 0; entry < resultCount; ++entry) {
                if (resultList.getSelectedIndex() == entry) {
                    translationForm = new Form("Translation");
                    StringItem text = new StringItem(null, (String) resultTranslations.elementAt(entry));
                    translationForm.append(text);
                    translationForm.addCommand(new Command("Abeli", Command.BACK, 1));
                    translationForm.setCommandListener(this);
                    Display.getDisplay(this).setCurrent(translationForm);
                }
            }
        } else if (screen == translationForm) {

            Display.getDisplay(this).setCurrent(resultList);
            return;
        } else if (screen == aboutForm) {
            Display.getDisplay(this).setCurrent(mainList);
            return;
        } else if (screen == helpForm) {
            Display.getDisplay(this).setCurrent(mainList);
            return;
        }
    }
}
