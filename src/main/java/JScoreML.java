/*
 * Builds the whole score editor applet in its constructor. One score model, one screen reader, one
 * error reporter and one 4/4 Bar are created first and handed to every control that needs them, so
 * the menus, buttons, drawing area and piano keyboard all act on shared state. The content pane
 * stacks, from top to bottom, the title, author and bpm fields, the scrollable drawing area, the
 * piano image and the bottom row of duration, dotted, rest, play and export controls. getURL
 * resolves a file name against the applet's code base.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JScoreML extends JApplet implements Scale {
    
    static final String PIANO_IMG_FILE = "piano4.gif";
    private int pImgWidth, pImgHeight;
    private DrawingArea drawingArea;
    private MyDom myDom;
    
    public JScoreML() {
        ScreenReader screenReader = new ScreenReader();

        ErrorMsg errorMsg = new ErrorMsg(screenReader);

        // default time signature of 4/4
        Bar bar = new Bar(4.0F, 4.0F);
        // The model is built before the drawing area because DrawingArea takes it as an argument.
        // The model then gets the drawing area back through setDrawingArea, so each can reach the
        // other.
        myDom = new MyDom(bar, errorMsg, screenReader);

        this.drawingArea = new DrawingArea(myDom, screenReader);
        this.myDom.setDrawingArea(drawingArea);

        JLabel lblTitle = new JLabel("Title:");
        JLabel lblAuthor = new JLabel("Author:");

        Container pnlLbls = new JPanel();
        pnlLbls.setLayout(new GridLayout(0, 1));
        pnlLbls.add(lblTitle);
        pnlLbls.add(lblAuthor);

        // add text fields for title and author
        TitleField titleField = new TitleField(myDom, screenReader);
        AuthorField authorField = new AuthorField(myDom, screenReader);

        Container pnlFlds = new JPanel();
        pnlFlds.setLayout(new GridLayout(0, 1));
        pnlFlds.add(titleField);
        pnlFlds.add(authorField);

        // add text field for bpm
        JLabel lblBpm = new JLabel("Bpm:");
        Bpm bpmTxtField = new Bpm(myDom, errorMsg, screenReader);

        Container pnlBpm = new JPanel();
        pnlBpm.add(lblBpm);
        pnlBpm.add(bpmTxtField);

        // add panel for bpm, title and author
        Container pnlTop = new JPanel();
        pnlTop.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlTop.add(pnlLbls);
        pnlTop.add(pnlFlds);
        pnlTop.add(pnlBpm);

        // set up menus
        JMenuBar menubar = new JMenuBar();
        // Menus appear from left to right in the order they are added below.
        setJMenuBar(menubar);

        // The same Bar object goes to TimeSignature, RestButton, PlayButton and PianoLabel, so all
        // of them work from one time signature.
        menubar.add(new TimeSignature(myDom, drawingArea, bar, errorMsg, screenReader));
        KeySignature ks = new KeySignature(myDom, drawingArea, screenReader);
        menubar.add(ks);
        Dynamic dynamic = new Dynamic(myDom, screenReader);
        menubar.add(dynamic);
        Clef clef = new Clef(drawingArea, myDom, screenReader);
        menubar.add(clef);

        // set up buttons at bottom
        Container btnPanel = new JPanel();
        // The duration panel and dotted check box are each created once and passed to both
        // RestButton and PianoLabel, so rests and piano-entered notes read the same current
        // duration and dot setting.
        DurationPanel durationPanel = new DurationPanel(screenReader);
        btnPanel.add(durationPanel);
        DottedCheckBox dottedCheckBox = new DottedCheckBox(screenReader);
        btnPanel.add(dottedCheckBox);
        btnPanel.add(new RestButton(myDom, drawingArea, bar, durationPanel, dottedCheckBox, errorMsg, screenReader));
        btnPanel.add(new PlayButton(myDom, bar, drawingArea, errorMsg, screenReader));
        btnPanel.add(new ExportButton(myDom, screenReader));


        // load the piano image and remember its size
        ClassLoader cl = getClass().getClassLoader();
        // The image is loaded through the class loader as a class-path resource, and its width and
        // height are kept in pImgWidth and pImgHeight.
        ImageIcon ii = new ImageIcon(cl.getResource(PIANO_IMG_FILE));

        this.pImgWidth = ii.getIconWidth();
        this.pImgHeight = ii.getIconHeight();

        // PianoLabel is built after the Clef and KeySignature menus, so those two receive it later
        // through setPianoLabel.
        PianoLabel pianoLabel = new PianoLabel(myDom, ii, drawingArea, bar,
                                               durationPanel, dottedCheckBox, errorMsg, dynamic, screenReader);
        Container pnlImg = new JPanel();
        pnlImg.add(pianoLabel);

        InstrumentMenu instrumentMenu = new InstrumentMenu(myDom, pianoLabel, screenReader);

        menubar.add(instrumentMenu);

        menubar.add(new View(drawingArea, myDom, screenReader));
        menubar.add(screenReader);
        menubar.add(new AboutMenu(screenReader));

        // give the clef and key signature menus the piano label
        clef.setPianoLabel(pianoLabel);
        ks.setPianoLabel(pianoLabel);

        JScrollPane scrollPane = new JScrollPane(this.drawingArea);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        getContentPane().add(pnlTop);
        getContentPane().add(scrollPane);
        getContentPane().add(pnlImg);
        getContentPane().add(btnPanel);

    }

    public String getAppletInfo() {
        return "Copyright \u00a9 2001 Example Lab, Example University.  All rights reserved. \n" +
               "Author: Alex Sample \n" +
               "\n" +
               "Requires the Java Plug-in 1.3 \n" +
               "Additional Java API packages used: QuickTime for Java 4.1, JAXP 1.0.1, IBM's JSAPI \n" +
               "Musical Fonts: Fughetta and Marl \n" +
               "The DTD used is largely based on the ScoreML DTD created by A. Sample, B. Sample, \n" +
               "C. Sample, D. Sample and E. Sample of the University of Bologna (Italy), which \n" +
               "is available at http://scoreml-dtd.example/ids/gruppo_7/displets/data/scoreml.dtd";
    }


    // protected convenience method for creating URLs
    protected URL getURL(String filename) {
        URL url;

        URL codeBase = this.getCodeBase();
        url = null;

        // Resolves filename relative to the code base, so "piano4.gif" names that file inside the
        // code base directory. A malformed URL is logged and null is returned, so callers must
        // check for null.
        try {
            url = new URL(codeBase, filename);
        } catch (MalformedURLException e) {
            System.err.println("Couldn't create image: " +
                               "badly specified URL");
            return null;
        }
        return url;
    }
}
