import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

/** Starts the MIDlet in MicroEmulator with no window and uses it through its screens' commands. */
public class DJmahmudiTest {

    @Before
    public void start() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "DJmahmudi"});
        showing("DJmahmudi");
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits for the emulator to show the screen with this title. */
    private static Displayable showing(String title) throws InterruptedException {
        Displayable current = null;
        for (int wait = 0; wait < 100; wait++) {
            current = display().getCurrent();
            if (current != null && title.equals(current.getTitle())) {
                return current;
            }
            Thread.sleep(50);
        }
        fail("expected the screen " + title + ", shown: " + (current == null ? null : current.getTitle()));
        return null;
    }

    private static void press(String title, String label) throws InterruptedException {
        Displayable screen = showing(title);
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (label.equals(command.getLabel())) {
                display().commandAction(command, screen);
                return;
            }
        }
        fail(title + " has no command " + label);
    }

    /** Moves to an element of an implicit list and presses select. */
    private static void select(String title, int index) throws InterruptedException {
        List list = (List) showing(title);
        list.setSelectedIndex(index, true);
        display().commandAction(List.SELECT_COMMAND, list);
    }

    private static String text(String title) throws InterruptedException {
        return ((StringItem) ((Form) showing(title)).get(0)).getText();
    }

    private static void search(String word) throws InterruptedException {
        ((TextBox) showing("SarE kata")).setString(word);
        press("SarE kata", "SarE");
    }

    /** Searches a lowercase word, checks the words listed and goes back to the search box. */
    private static void assertFound(String query, String... words) throws InterruptedException {
        search(query);
        assertArrayEquals(query, words, items("Ditemukan : " + query));
        press("Ditemukan : " + query, "Abeli");
    }

    private static String[] items(String title) throws InterruptedException {
        List list = (List) showing(title);
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getString(i);
        }
        return items;
    }

    @Test
    public void mainListShowsTheDictionariesThenHelpAboutAndExit() throws InterruptedException {
        assertArrayEquals(new String[] {"en", "id", "Bhentoan", "tentang", "Kaloar"}, items("DJmahmudi"));
    }

    @Test
    public void helpAndAboutShowTheirTextsAndKaloarReturns() throws InterruptedException {
        select("DJmahmudi", 2);
        assertTrue(text("Bhentoan").startsWith("Type the word you are looking for."));
        press("Bhentoan", "Kaloar");
        // The earlier pick of help must not open help again.
        select("DJmahmudi", 3);
        assertTrue(text("tentang").contains("Copyright \u00a9 2005 Acme Soft."));
        press("tentang", "Kaloar");
        showing("DJmahmudi");
    }

    @Test
    public void kaloarEndsTheMidlet() throws InterruptedException {
        select("DJmahmudi", 4);
        showing("Launcher");
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void dictionaryOpensSearchBoxAndAbeliReturns() throws InterruptedException {
        select("DJmahmudi", 1);
        press("SarE kata", "Abeli");
        // The earlier pick of id must not send en's searches to id's files.
        select("DJmahmudi", 0);
        assertFound("cow", "cat", "dog", "eat", "fish");
    }

    @Test
    public void emptySearchShowsAlertThenSearchBox() throws InterruptedException {
        select("DJmahmudi", 0);
        search("");
        assertEquals("Masukkan text dulu coy!", ((Alert) showing("Error")).getString());
        showing("SarE kata");
    }

    @Test
    public void searchListsTheNearestWordsFromThePartTheIndexNames() throws InterruptedException {
        select("DJmahmudi", 0);
        // before the first word of the first part
        assertFound("a", "apple", "bird", "book", "cat");
        // the first word of the second part is sent there by the index
        assertFound("house", "house", "milk", "rain", "sun");
        // past the last word of its part only that word is shown
        assertFound("goat", "go");
        assertFound("zebra", "water");
        press("SarE kata", "Abeli");
        select("DJmahmudi", 1);
        assertFound("kucing", "kucing", "makan", "matahari", "pergi");
    }

    @Test
    public void lihatAndSelectShowTheTranslationAndAbeliGoesBack() throws InterruptedException {
        select("DJmahmudi", 0);
        search("Cow");
        ((List) showing("Ditemukan : cow")).setSelectedIndex(1, true);
        press("Ditemukan : cow", "Lihat");
        assertEquals("anjing", text("Translation"));
        press("Translation", "Abeli");
        select("Ditemukan : cow", 3);
        assertEquals("ikan", text("Translation"));
        press("Translation", "Abeli");
        // The earlier pick of fish must not answer for cat.
        select("Ditemukan : cow", 0);
        assertEquals("kucing", text("Translation"));
        press("Translation", "Abeli");
        press("Ditemukan : cow", "Abeli");
        assertEquals("Cow", ((TextBox) showing("SarE kata")).getString());
    }
}
