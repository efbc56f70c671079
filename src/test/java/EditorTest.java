import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import org.junit.Before;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds JScoreML as its host does and drives it as a user does. Every dialog the program opens is
 * closed and its message recorded in {@link #messages}.
 */
public abstract class EditorTest {

    static final List<String> messages = new ArrayList<String>();

    static {
        final Set<Window> seen = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
        new Timer(20, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                for (Window window : Window.getWindows()) {
                    // A dialog is closed a tick after it is first seen, once its modal loop has begun.
                    if (window instanceof JDialog && window.isShowing() && !seen.add(window)) {
                        window.dispose();
                    } else if (window instanceof JDialog && window.isShowing()) {
                        synchronized (messages) {
                            messages.add(String.valueOf(find(window, JOptionPane.class, null).getMessage()));
                        }
                    }
                }
            }
        }).start();
    }

    JScoreML applet;
    MyDom myDom;
    DrawingArea drawingArea;
    PianoLabel piano;
    BufferedImage picture;

    @Before
    public void startApplet() throws Exception {
        messages.clear();
        applet = new JScoreML();
        applet.init();
        applet.start();
        Field field = JScoreML.class.getDeclaredField("myDom");
        field.setAccessible(true);
        myDom = (MyDom) field.get(applet);
        drawingArea = find(applet, DrawingArea.class, null);
        piano = find(applet, PianoLabel.class, null);
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses a menu item by the texts of the menus that lead to it. */
    void menu(String... path) {
        Container container = applet.getJMenuBar();
        for (String text : path) {
            container = find(container, JMenuItem.class, text);
        }
        ((JMenuItem) container).doClick(0);
    }

    void button(String text) {
        find(applet.getContentPane(), AbstractButton.class, text).doClick(0);
    }

    /** Fires a button's action with the modifiers that a shift-click gives. */
    void shiftClick(String text) {
        AbstractButton button = find(applet.getContentPane(), AbstractButton.class, text);
        button.getActionListeners()[0].actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, text,
                                                                       ActionEvent.SHIFT_MASK | InputEvent.BUTTON1_MASK));
    }

    /** Presses a white key (0 = C3 to 21 = C6), or the black key right of it. */
    void key(int whiteKey, boolean black, boolean shift) {
        mouse(piano, MouseEvent.MOUSE_PRESSED, black ? whiteKey * 30 + 30 : whiteKey * 30 + 15, black ? 30 : 90, shift);
    }

    void key(int whiteKey) {
        key(whiteKey, false, false);
    }

    static void mouse(Component component, int id, int x, int y, boolean shift) {
        component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(),
                                               shift ? InputEvent.SHIFT_DOWN_MASK : 0, x, y, 1, false));
    }

    /** Fires the action bound to a key stroke while the component has focus. */
    static void press(JComponent component, KeyStroke stroke) {
        Object name = component.getInputMap(JComponent.WHEN_FOCUSED).get(stroke);
        component.getActionMap().get(name).actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, null));
    }

    /** Paints the score a few times over, as the repaints that move a bar to a new row would. */
    void paint() {
        paint(4);
    }

    void paint(int passes) {
        picture = new BufferedImage(850, 800, BufferedImage.TYPE_INT_RGB);
        drawingArea.setSize(850, 800);
        for (int pass = 0; pass < passes; pass++) {
            drawingArea.paint(picture.createGraphics());
        }
    }

    /** The n-th note or rest of the score, chord notes counted one by one. */
    Element event(int n) {
        NodeList events = myDom.getRoot().getElementsByTagName("*");
        for (int i = 0; i < events.getLength(); i++) {
            Element e = (Element) events.item(i);
            if ((e.getTagName().equals("note") || e.getTagName().equals("rest")) && n-- == 0) {
                return e;
            }
        }
        return null;
    }

    /** The screen position painted into an event's id. */
    static int[] position(Element event) {
        String[] id = event.getAttribute("id").split("_");
        return new int[] {Integer.parseInt(id[0]), Integer.parseInt(id[1])};
    }

    /** A point inside an event of the painted score: below a note's position, above a rest's. */
    int[] spot(int n) {
        int[] at = position(event(n));
        return new int[] {at[0] + 2, event(n).getTagName().equals("rest") ? at[1] - 2 : at[1] + 2};
    }

    /** Drags in the painted score from one event to another; from an event to itself is a click. */
    void drag(int from, int to) {
        int[] start = spot(from);
        int[] end = spot(to);
        mouse(drawingArea, MouseEvent.MOUSE_PRESSED, start[0], start[1], false);
        if (from != to) {
            mouse(drawingArea, MouseEvent.MOUSE_DRAGGED, end[0], end[1], false);
        }
        mouse(drawingArea, MouseEvent.MOUSE_RELEASED, end[0], end[1], false);
    }

    void select(int n) {
        drag(n, n);
    }

    boolean drawnCyan(Element note) {
        int[] at = position(note);
        for (int x = at[0]; x < at[0] + 13; x++) {
            for (int y = at[1]; y < at[1] + 13; y++) {
                if (picture.getRGB(x, y) == Color.cyan.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The score as text: bars split by |, notes as c#4/8. (dotted), rests as r/4, chords in []. */
    String score() {
        StringBuilder text = new StringBuilder();
        NodeList bars = myDom.getRoot().getElementsByTagName("bar");
        for (int i = 0; i < bars.getLength(); i++) {
            text.append(i > 0 ? "| " : "");
            for (Node e = bars.item(i).getFirstChild().getFirstChild(); e != null; e = e.getNextSibling()) {
                text.append(describe((Element) e)).append(' ');
            }
        }
        return text.toString().trim();
    }

    static String describe(Element e) {
        if (e.getTagName().equals("chord")) {
            StringBuilder chord = new StringBuilder("[");
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                chord.append(n == e.getFirstChild() ? "" : " ").append(describe((Element) n));
            }
            return chord.append("]").toString();
        }
        String accidental = e.getAttribute("acciaccatura").equals("sharp") ? "#" : e.getAttribute("acciaccatura").equals("flat") ? "b" : "";
        String name = e.getTagName().equals("rest") ? "r" : e.getAttribute("value") + accidental + e.getAttribute("octave");
        return name + "/" + e.getAttribute("duration") + (e.getAttribute("point").equals("single") ? "." : "");
    }

    /**
     * Presses Export and reads the MIDI file back: "program N", then a "pitch@start+length vVelocity"
     * for each note, in milliseconds.
     */
    List<String> export() throws Exception {
        File file = new File("Export Movie");
        file.delete();
        button("Export");
        Sequence sequence = null;
        for (int i = 0; i < 200 && sequence == null; i++) {
            Thread.sleep(50);
            try {
                sequence = MidiSystem.getSequence(file);
            } catch (Exception stillWriting) {
            }
        }
        List<String> notes = new ArrayList<String>();
        Track track = sequence.getTracks()[0];
        for (int i = 0; i < track.size(); i++) {
            MidiEvent on = track.get(i);
            if (!(on.getMessage() instanceof ShortMessage)) {
                continue;
            }
            ShortMessage message = (ShortMessage) on.getMessage();
            if (message.getCommand() == ShortMessage.PROGRAM_CHANGE) {
                notes.add("program " + message.getData1());
            } else if (message.getCommand() == ShortMessage.NOTE_ON) {
                long end = on.getTick();
                for (int j = i + 1; j < track.size(); j++) {
                    MidiEvent off = track.get(j);
                    if (off.getMessage() instanceof ShortMessage && ((ShortMessage) off.getMessage()).getCommand() == ShortMessage.NOTE_OFF
                        && ((ShortMessage) off.getMessage()).getData1() == message.getData1()) {
                        end = off.getTick();
                        break;
                    }
                }
                notes.add(message.getData1() + "@" + on.getTick() + "+" + (end - on.getTick()) + " v" + message.getData2());
            }
        }
        return notes;
    }
}
