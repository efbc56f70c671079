/*
 * Draws a music score held in a DOM tree onto a Swing panel and lets the user edit it by mouse and
 * keyboard. paintComponent draws the first staff, clef and signatures, then displayScore walks the
 * tree depth first, child before sibling, drawing notes, chords, beams, bar lines and rests. The
 * walk moves the shared pen fields locX and locY and carries flags such as beamPending and
 * isCurrentlyChord from one call to the next. When a note overflows its row, its bar's score_row
 * is raised through myDom and a repaint lays the score out again. Every drawn note or rest gets
 * its screen coordinates written into its id, which myDom matches against mouse positions. All
 * sizes and both fonts come from setLineHeight, so it must run before a useful paint.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrawingArea extends JPanel implements Scale {

    /**
     * Preferred size of the panel; its height grows each time a bar starts a new staff row.
     */
    private Dimension size;
    private MyDom myDom;
    private ScreenReader screenReader;
    private int scoreWidth;
    private int barHeight;
    /**
     * X of the note head actually drawn, which can differ from locX when a chord note is shifted
     * beside its neighbour.
     */
    private double noteX;
    private double stemWidth;
    /**
     * Stem and beam direction of the current beam group; it is only read while beamPending is
     * true.
     */
    private boolean beamingUp;
    /**
     * Glyph codes passed to drawGlyphVector: the rest and dynamic codes are used with restFont,
     * the clef and digit codes with clefFont, so equal numbers in the two sets select different
     * glyphs.
     */
    final static int QUARTER_REST = 33;
    final static int EIGHTH_REST = 39;
    final static int SIXTEENTH_REST = 40;
    final static int THIRTYSECOND_REST = 43;
    final static int TREBLE_CLEF = 38;
    final static int BASS_CLEF = 63;
    final static int ZERO = 48;
    final static int ONE = 49;
    final static int TWO = 50;
    final static int THREE = 51;
    final static int FOUR = 52;
    final static int FIVE = 53;
    final static int SIX = 54;
    final static int SEVEN = 55;
    final static int EIGHT = 56;
    final static int NINE = 57;
    final static int PIANOPOSSIBLE = 71;
    final static int PIANISSIMO = 50;
    final static int PIANO = 69;
    final static int MEDIUMSOFT = 49;
    final static int MEDIUMLOUD = 61;
    final static int FORTE = 60;
    final static int FORTISSIMO = 14;
    final static int FORTEPOSSIBLE = 16;
    /**
     * Distance between two staff lines; every other size in the drawing is a multiple of it.
     */
    private double lineHeight;
    /**
     * X where each staff row starts, and the left end of its staff lines.
     */
    private double leftIndent = 8;
    private int rowHeight = 200;
    /**
     * Length of every staff row; a note past rowLength + leftIndent - 3 * lineHeight is moved to
     * the next row.
     */
    private int rowLength = 950;
    private int innerspace = 80;
    private double stemLength;
    private double noteWhiteSpace;
    private double wholeNoteSpacing;
    private double halfNoteSpacing;
    private double quarterNoteSpacing;
    private double eightNoteSpacing;
    private double sixteenthNoteSpacing;
    private double thirtysecondNoteSpacing;
    private double acciaccaturaSpacing;
    private Font restFont;
    private Font clefFont;
    /**
     * score_row values of the bar being drawn and of the bar before it; a difference between them
     * starts a new staff.
     */
    private Integer currentRow;
    private Integer previousRow;
    /**
     * True from the first note of a beam group until the note that util reports as the last of the
     * series.
     */
    private boolean beamPending;
    /**
     * True from a chord element until its last child note has been drawn, so the stem, beam and x
     * advance happen once per chord.
     */
    private boolean isCurrentlyChord;
    /**
     * Set when an overflowing note's bar is not the last one; the next bar element then ends the
     * pass and asks for a repaint.
     */
    private boolean incrementingBarScoreRow;
    /**
     * Records that a chord reserved room for an accidental, so the beam gap under it is filled
     * when the chord's last note is drawn.
     */
    private boolean isAcciaccaturaInChord = false;
    /**
     * Y of the outermost beam of the current group, fixed when the group's first note is drawn.
     */
    private double beamYPos;
    private boolean isCurrentChordUpStem = false;
    /**
     * Mouse position of the last press, handed to myDom to choose the focused node.
     */
    private int focusNodeX;
    private int focusNodeY;
    /**
     * Lowest and highest head y seen so far in the current chord; the chord stem spans between
     * them.
     */
    private double currentChordLargestY;
    private double currentChordSmallestY;
    /**
     * Whether the note being drawn shows a sharp, flat or natural; the beam code also reads it to
     * close the gap left for that sign.
     */
    private boolean drawAcciaccatura = false;
    private DomUtilities util;
    /**
     * Pen position during painting; as static fields, every DrawingArea instance shares them.
     */
    static double locX;
    static double locY;
    private DrawingAreaMouseListener drawingAreaMouseListener;
    private DrawingAreaFocusListener drawingAreaFocusListener;
    private DeleteMnemonic deleteMnemonic;
    private LeftMnemonic leftMnemonic;
    private RightMnemonic rightMnemonic;

    /**
     * Constructor for the drawingArea displays the music and allows its editing
     */
    public DrawingArea(MyDom myDom, ScreenReader screenReader) {
        // Sets up focus feedback, mouse editing and the Delete, Left and Right key bindings.
        this.myDom = myDom;
        this.screenReader = screenReader;
        getAccessibleContext().setAccessibleName("Drawing area");
        drawingAreaFocusListener = new DrawingAreaFocusListener();
        addFocusListener(drawingAreaFocusListener);
        drawingAreaMouseListener = new DrawingAreaMouseListener(this);
        addMouseListener(drawingAreaMouseListener);
        addMouseMotionListener(drawingAreaMouseListener);
        // Starts with room for one staff row; displayScore enlarges the height as rows are added.
        size = new Dimension(850, 250);
        setBackground(Color.white);
        setPreferredSize(size);
        beamPending = false;
        isCurrentlyChord = false;
        incrementingBarScoreRow = false;
        beamYPos = 0;
        util = new DomUtilities(myDom);

        // The walk starts on row 1; the first bar is always given score_row 1.
        currentRow = new Integer(1);
        deleteMnemonic = new DeleteMnemonic(this);
        leftMnemonic = new LeftMnemonic(this);
        rightMnemonic = new RightMnemonic(this);

        // Plain Objects serve as action keys; each is unique by identity, so the three bindings
        // cannot collide.
        Object delete = new Object();
        ActionMap map = new ActionMap();
        map.put(delete, deleteMnemonic);
        InputMap map1 = new InputMap();
        map1.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delete);

        Object left = new Object();
        map.put(left, leftMnemonic);
        map1.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), left);

        Object right = new Object();
        map.put(right, rightMnemonic);
        map1.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), right);

        // These new maps replace the panel's own, so while it has focus exactly these three keys
        // are bound.
        setInputMap(JComponent.WHEN_FOCUSED, map1);
        setActionMap(map);
    }

    /**
     * Paints this component on Graphics context
     *
     * @param graphics provided by operating system
     */
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics;
        // Each paint restarts layout from scratch; locX and locY are the pen that displayScore and
        // the helpers move.
        scoreWidth = 0;
        locX = leftIndent;
        // First staff row's top line is 65 pixels below the panel top.
        locY = 65;
        g.setStroke(new BasicStroke((float) stemWidth));
        // Five staff lines one lineHeight apart; with lineHeight 10 they sit at y 65, 75, 85, 95
        // and 105.
        for (int i = 0; i < 5; i++) {
            g.draw(new Line2D.Double(locX, locY + (i * lineHeight), locX + rowLength, locY + (i * lineHeight)));
        }
        // Vertical lines closing both ends of the first staff.
        g.draw(new Line2D.Double(locX, locY, locX, locY + 4 * lineHeight));
        g.draw(new Line2D.Double(locX + rowLength, locY, locX + rowLength, locY + 4 * lineHeight));
        g.setStroke(new BasicStroke(1.0f));
        // drawClef and then drawTimeAndKeySignature each move locX to the right, so the first note
        // starts after them.
        drawClef(g);
        drawTimeAndKeySignature(g);
        displayScore(g, myDom.getRoot());
    }

    /**
     * Draws the score starting with the root node and traverses the DOM
     *
     * @param g       graphics handle
     * @param element current Element drawn
     */
    private void displayScore(Graphics2D g, Element element) {
        // A missing child or sibling ends this branch of the recursion.
        if (element == null) {
            return;
        }
        //If this note or rest does not fit on the row then move its bar to the next row
        // and repaint to create the proper row structure
        if ((element.getTagName().equals("note") || element.getTagName().equals("rest")) &&
                (locX > rowLength + leftIndent - 3 * lineHeight)) {
            myDom.incrementCurrentBarScoreRow(element);
            // Climbs two levels, then a third when that element is not yet a bar, to find the bar
            // that holds the note.
            Element tempElement = (Element) element.getParentNode();
            tempElement = (Element) tempElement.getParentNode();
            if (!tempElement.getTagName().equals("bar")) {
                tempElement = (Element) tempElement.getParentNode();
            }
            if (tempElement.getNextSibling()==null) {
                // This note was in the last bar of the music, so repaint right away.
                repaint();
            } else {
                incrementingBarScoreRow = true;
            }
            // The chord or beam group this note was in is left unfinished, so the next pass starts
            // without it.
            isCurrentlyChord = false;
            isAcciaccaturaInChord = false;
            beamPending = false;
            // Returning skips this element's children and later siblings; the walk resumes at an
            // ancestor's next sibling, and the next bar then sees incrementingBarScoreRow.
            return;
        }
        // Set to 1 to suppress the stem, which the code does for whole notes.
        int obscuredByBeam = 0;
        double stemOff = 0;
        // Draws a note based on the duration it is. Calculates length of the note
        // and the vertical position based on its value, octave and clef 
        if (element.getTagName().equals("note")) {
            String value = element.getAttribute("value");
            String octave = element.getAttribute("octave");
            String accidental = element.getAttribute("acciaccatura");
            // Durations are denominators: 1 whole, 2 half, 4 quarter, 8, 16, 32; any value not
            // listed below takes the thirty-second spacing.
            Integer duration = new Integer(element.getAttribute("duration"));
            double spacing;
            if (duration.intValue() == 1) {
                spacing = wholeNoteSpacing;
            } else if (duration.intValue() == 2) {
                spacing = halfNoteSpacing;
            } else if (duration.intValue() == 4) {
                spacing = quarterNoteSpacing;
            } else if (duration.intValue() == 8) {
                spacing = eightNoteSpacing;
            } else if (duration.intValue() == 16) {
                spacing = sixteenthNoteSpacing;
            } else {
                spacing = thirtysecondNoteSpacing;
            }
            // noteY is the top of the head's box; the head centre, where stems attach, is half a
            // lineHeight lower.
            double noteY = util.calcYPosition(value, octave, myDom.getClef());
// Here is the logic if the next note requires a beam, decide which direction and calculate the Y position
            if (!beamPending && (duration.intValue() % 8) == 0) {
                // A note at placement 1, 2, 3 or 4 in its bar never opens a beam; any other
                // placement may.
                double pos = util.getNotePlacementInBar(element.getAttribute("id"));
                if (pos != 1 && pos != 2 && pos != 3 && pos != 4) {
                    Element nextElement;
                    Element tempElement;
                    if (((Element) element.getParentNode()).getTagName().equals("chord")) {
                        // We were just in a chord so check the element after the chord for proper beam direction.
                        nextElement = (Element) ((Element) element.getParentNode()).getNextSibling();
                        tempElement = (Element) element.getParentNode();
                    } else {
                        nextElement = (Element) element.getNextSibling();
                        tempElement = element;
                    }
                    // The group opens only if a following note exists, is not a rest and also has
                    // a duration divisible by 8.
                    if (nextElement != null) {
                        if (!nextElement.getTagName().equals("rest")) {
                            // If the next note is a chord then get the first note of the chord.
                            if (nextElement.getTagName().equals("chord")) {
                                nextElement = (Element) nextElement.getFirstChild();
                            }
                            Integer nextDuration = new Integer(nextElement.getAttribute("duration"));
                            if ((nextDuration.intValue() % 8) == 0) {
                                beamPending = true; // This is 1st note of a beam group
                                // Determine if beam should start "up" or "down" which is indicated by
                                // paramater beamingUp.
                                if (util.isGroupBeamingUp(tempElement)) {
                                    beamingUp = true;
                                    double largestY = locY + (35 * (.5 * lineHeight));
                                    double lowestY = util.getSmallestLocYInGroup(tempElement, largestY);
                                    beamYPos = (lowestY - stemLength) + (.5 * lineHeight);
                                } else {
                                    // Down-beams sit below the lowest head: with lowest head y 100
                                    // and lineHeight 10, beamYPos = 100 + 30 + 5 = 135.
                                    beamingUp = false;
                                    double largestY = util.getLargestLocYInGroup(tempElement, 0);
                                    beamYPos = largestY + stemLength + (.5 * lineHeight);
                                }

                            }
                        }
                    }
                }
            }

            //This is the logic to decide if an acciaccatura is needed to be drawn
            //The key signature and the note's accidental decide whether a sharp, flat or natural is shown
            String keySigFlats = myDom.getKeySigFlats();
            String keySigSharps = myDom.getKeySigSharps();
            // "none" means no key signature; turning it into "" makes every indexOf below return
            // -1.
            if (keySigFlats.equals("none")) {
                keySigFlats = "";
            }
            if (keySigSharps.equals("none")) {
                keySigSharps = "";
            }
            // Shows a sign when a sharp or flat is not given by the key, or when an unaltered
            // note's letter is in the key (then a natural). Example: key sharps "fc" and note f
            // with no accidental gives a natural.
            if ((accidental.equals("sharp") && (keySigSharps.indexOf(value)) < 0) ||
                    (accidental.equals("flat") && (keySigFlats.indexOf(value)) < 0) || (accidental.equals("") && (keySigFlats.indexOf(value) >= 0 
                    || keySigSharps.indexOf(value) >= 0))) {
                drawAcciaccatura = true;
                // Chord notes skip this step because the chord element already reserved one
                // acciaccaturaSpacing for all of them.
                if (!isCurrentlyChord) {
                    locX = locX + acciaccaturaSpacing;
                }
            } else {
                drawAcciaccatura = false;
            }

            // Draws necessary ledger lines
            g.setStroke(new BasicStroke((float) stemWidth));
            for (double tempLocY = locY - (lineHeight); tempLocY >= (noteY + (.5 * lineHeight)); tempLocY = tempLocY - (lineHeight)) {
                g.draw(new Line2D.Double((locX - stemWidth), tempLocY, (locX + lineHeight + stemWidth), tempLocY));
            }
            // Ledger lines below the staff, starting one line below the bottom line (115 for locY
            // 65) and going down to the head centre.
            for (double tempLocY = locY + (5 * lineHeight); tempLocY <= (noteY + (.5 * lineHeight)); tempLocY = tempLocY + lineHeight) {
                g.draw(new Line2D.Double((locX - stemWidth), tempLocY, (locX + lineHeight + stemWidth), tempLocY));
            }

            // A dynamic mark is drawn 10 line heights below the staff top; an unrecognised value
            // draws glyph 0.
            String dynamicLevel = element.getAttribute("dynamic");
            if (!dynamicLevel.equals("")) {
                g.setFont(restFont);
                int[] glyph = new int[1];
                if (dynamicLevel.equals("p")) {
                    glyph[0] = PIANO;
                } else if (dynamicLevel.equals("pp")) {
                    glyph[0] = PIANISSIMO;
                } else if (dynamicLevel.equals("ppp")) {
                    glyph[0] = PIANOPOSSIBLE;
                } else if (dynamicLevel.equals("mp")) {
                    glyph[0] = MEDIUMSOFT;
                } else if (dynamicLevel.equals("f")) {
                    glyph[0] = FORTE;
                } else if (dynamicLevel.equals("ff")) {
                    glyph[0] = FORTISSIMO;
                } else if (dynamicLevel.equals("fff")) {
                    glyph[0] = FORTEPOSSIBLE;
                } else if (dynamicLevel.equals("mf")) {
                    glyph[0] = MEDIUMLOUD;
                } else {
                    glyph[0] = 0;
                }
                g.drawGlyphVector(g.getFont().createGlyphVector(g.getFontRenderContext(), glyph), (float) locX, (float) (locY + (10 * lineHeight)));
            }

            // Set the color of the currently editing note to Cyan
            if (myDom.isSelectedNote(element)) {
                g.setPaint(Color.cyan);
            }
            // The sign goes one acciaccaturaSpacing left of locX, into the space reserved for it
            // above.
            if (drawAcciaccatura) {
                if (accidental.equals("sharp")) {
                    drawSharp(g, locX - acciaccaturaSpacing, noteY);
                } else if (accidental.equals("flat")) {
                    drawFlat(g, locX - acciaccaturaSpacing, noteY);
                } else {
                    drawNatural(g, locX - acciaccaturaSpacing, noteY);
                }
            }
            // Shift the X position of a chord note that would overlap another one, then draw the note
            noteX = locX;
            // A chord note that would overlap another head moves one head width, less a stem
            // width, to the other side of the stem: right for up stems, left for down stems.
            if (isCurrentlyChord && util.isAnotherNoteDrawnOnTopOf(element)) {
                if (beamPending) {
                    if (beamingUp) {
                        noteX = noteX + (lineHeight - stemWidth);
                    } else {
                        noteX = noteX - (lineHeight - stemWidth);
                    }
                } else if (isCurrentChordUpStem) {
                    noteX = noteX + (lineHeight - stemWidth);
                } else {
                    noteX = noteX - (lineHeight - stemWidth);
                }
            }
            // Even durations get a tilted oval head, odd durations (whole notes) a round hollow head
            if (duration.intValue() % 2 == 0) {  // Tilted oval, hollow for half notes
                AffineTransform tform = new AffineTransform();
                // Tilts the head by pi/4 radians in the negative direction about a point near its
                // left end.
                tform.rotate(-.7853981633974483d, noteX + stemWidth, noteY + lineHeight);
                Shape head = new Ellipse2D.Double(noteX + stemWidth, noteY + (.5 * lineHeight), (1.25 * lineHeight), (.75 * lineHeight));
                // Half notes subtract an inner ellipse inset by one stem width to leave an
                // outline; 4 and shorter keep a solid head.
                if (duration.intValue() == 2) {
                    Shape headInside = new Ellipse2D.Double(noteX + (2 * stemWidth), noteY + (.5 * lineHeight) + stemWidth, (1.25 * lineHeight) - (2 * stemWidth), (.75 * lineHeight) - (2 * stemWidth));
                    Area hollowHead = new Area(head);
                    Area areaInside = new Area(headInside);
                    hollowHead.subtract(areaInside);
                    g.fill(tform.createTransformedShape(hollowHead));
                } else {
                    g.fill(tform.createTransformedShape(head));
                }
            } else {  //Draws a round hollow head
                // Ring-shaped head: the cut-out is inset by two stem widths on each side but only
                // one on top and bottom.
                Shape shape = new Ellipse2D.Double(noteX, noteY, lineHeight, lineHeight);
                Shape areaToBeCut = new Ellipse2D.Double(noteX + (2 * stemWidth), noteY + stemWidth, lineHeight - (4 * stemWidth), lineHeight - (2 * stemWidth));
                Area area = new Area(shape);
                Area cutOut = new Area(areaToBeCut);
                area.subtract(cutOut);
                g.fill(area);
                // whole notes get no stem
                if (duration.intValue() == 1) {
                    // Marks the note as stemless so both stem branches below skip it.
                    obscuredByBeam = 1;
                }
            }
            // Records the head's top-left corner in the id so mouse clicks and slurs can find this
            // note.
            placeCoordId(element, noteX, noteY);
            // A dotted note gets a small filled circle 1.5 line heights right of locX, half a
            // lineHeight across.
            if (element.getAttribute("point").equals("single")) {
                Shape pnt = new Ellipse2D.Double((locX + (1.5 * lineHeight)), noteY + (.25 * lineHeight), (.5 * lineHeight), (.5 * lineHeight));
                g.fill(pnt);
            }
            g.setPaint(Color.black);
            // Legato is read as "prefix#x_y_suffix": x lies between '#' and the first '_', y
            // between the first and last '_'. With no '_' before '#', "b#120_45_7" gives xFinal =
            // 120 + half a lineHeight and yFinal = 45.
            String legato = element.getAttribute("legato");
            if (!legato.equals("")) {
                double x1 = noteX + .5 * lineHeight;
                double y1 = noteY;
                double xFinal = new Integer(legato.substring(legato.indexOf("#") + 1, legato.indexOf("_"))).doubleValue() + (.5 * lineHeight);
                double yFinal = new Integer(legato.substring(legato.indexOf("_") + 1, legato.lastIndexOf("_"))).doubleValue();
                double controlX = (x1 + xFinal) / 2;
                double controlY1;
                double controlY2;
                double controlTransform;
                // The slur goes below the notes when stems point up: an up beam, an up-stem chord,
                // or a single note below octave 5, matching the single-note stem rule further on.
                if ((beamPending && beamingUp) ||
                        (!beamPending && isCurrentlyChord && isCurrentChordUpStem) ||
                        (!beamPending && !isCurrentlyChord && (new Integer(octave)).intValue() < 5)) {
                    // Below: ends two line heights under the heads, control point three more under
                    // the lower end. With lineHeight 10, y1 60 and yFinal 80: ends at 80 and 100,
                    // control at 130.
                    controlY1 = y1 + (2 * lineHeight);
                    controlY2 = yFinal + (2 * lineHeight);
                    if (controlY1 > controlY2) {
                        controlTransform = controlY1 + (3 * lineHeight);
                    } else {
                        controlTransform = controlY2 + (3 * lineHeight);
                    }
                } else {
                    // Above: ends one lineHeight over the heads, control point three line heights
                    // over the higher end.
                    controlY1 = y1 - (1 * lineHeight);
                    controlY2 = yFinal - (1 * lineHeight);
                    if (controlY1 < controlY2) {
                        controlTransform = controlY1 - (3 * lineHeight);
                    } else {
                        controlTransform = controlY2 - (3 * lineHeight);
                    }
                }
                g.setStroke(new BasicStroke((float) stemWidth));
                QuadCurve2D.Double quad = new QuadCurve2D.Double();
                quad.setCurve(x1, controlY1, controlX, controlTransform, xFinal, controlY2);
                g.draw(quad);
            }
            // Draws a stem if not a string of beam-linked notes
            // Handle the values of note position for chords
            if (isCurrentlyChord) {
                // Tracks the chord's extreme heads; only the last child draws the stem, so it has
                // to span all of them.
                if (noteY > currentChordLargestY) {
                    currentChordLargestY = noteY;
                }
                if (noteY < currentChordSmallestY) {
                    currentChordSmallestY = noteY;
                }
                if (element.getParentNode().getLastChild() == element) {
                    g.setStroke(new BasicStroke((float) stemWidth));
                    if (obscuredByBeam == 0) {
                        if (!beamPending) {
                            if (isCurrentChordUpStem) {

                                // Up stem on the right edge of the heads, from stemLength above
                                // the highest head's centre down to the lowest head's centre.
                                Shape s = new Rectangle2D.Double((locX + lineHeight) - stemWidth, (currentChordSmallestY + (.5 * lineHeight)) - stemLength, stemWidth,
                                        (currentChordLargestY - currentChordSmallestY) + stemLength);
                                g.fill(s);

                                // One flag per halving from the duration down to 8: 8 gives 1, 16
                                // gives 2, 32 gives 3, each 3 stem widths lower than the one
                                // before.
                                double c = (currentChordSmallestY + (.5 * lineHeight)) - stemLength;
                                int a = duration.intValue();
                                while (a >= 8) {
                                    g.draw(new Line2D.Double(locX + lineHeight, c, locX + lineHeight + 10,
                                            c + lineHeight));
                                    c = c + 3 * stemWidth;
                                    a = a / 2;
                                }
                            } else {
                                // Down stem on the left edge, from the highest head's centre to
                                // stemLength below the lowest.
                                Shape t = new Rectangle2D.Double(locX, currentChordSmallestY + (.5 * lineHeight), stemWidth,
                                        (currentChordLargestY - currentChordSmallestY) + stemLength);
                                g.fill(t);
                                double e = (currentChordLargestY + stemLength + (.5 * lineHeight));
                                int b = duration.intValue();
                                while (b >= 8) {
                                    g.draw(new Line2D.Double(locX, e, locX + 10, e - lineHeight));
                                    e = e - 3 * stemWidth;
                                    b = b / 2;
                                }
                            }
                        }
                    }
                    // Hands the chord's reserved accidental gap to the beam code below, which then
                    // fills it.
                    if (isAcciaccaturaInChord) {
                        drawAcciaccatura = true;
                        isAcciaccaturaInChord = false;
                    }
                    // Closing the chord here lets the beam block and the x advance below run once,
                    // for its last note.
                    isCurrentlyChord = false;
                }
                g.setStroke(new BasicStroke(1.0f));
            } else {
                if (obscuredByBeam == 0) {
                    if (!beamPending) {
                        g.setStroke(new BasicStroke((float) (stemWidth * 1.5)));
                        // Single notes in octave 5 to 8 get a down stem on the left; any other
                        // octave gets an up stem on the right.
                        if (octave.equals("5") || octave.equals("6") || octave.equals("7") || octave.equals("8")) {
                            Shape s = new Rectangle2D.Double(locX, noteY + (.5 * lineHeight), stemWidth, stemLength);
                            g.fill(s);
                            double c = noteY + stemLength + (.5 * lineHeight);
                            int a = duration.intValue();
                            while (a >= 8) {
                                g.draw(new Line2D.Double(locX + stemWidth, c, locX + (.75 * lineHeight),
                                        c - lineHeight));
                                // Flags on single notes are spaced 4 stem widths apart, moving
                                // back toward the head.
                                c = c - (4 * stemWidth);
                                a = a / 2;
                            }
                        } else {
                            Shape s = new Rectangle2D.Double(locX + lineHeight - stemWidth, (noteY + (.5 * lineHeight)) - stemLength, stemWidth,
                                    stemLength);
                            g.fill(s);
                            double c = (noteY + (.5 * lineHeight)) - stemLength;
                            int a = duration.intValue();
                            while (a >= 8) {
                                g.draw(new Line2D.Double(locX + lineHeight, c, locX + (1.75 * lineHeight),
                                        c + lineHeight));
                                c = c + (4 * stemWidth);
                                a = a / 2;
                            }
                        }
                        g.setStroke(new BasicStroke(1.0f));
                    }
                }
            }
            // Draws the stem up to the beam and the beam segments of this note
            if (beamPending && !isCurrentlyChord) {
                double beamY;
                if (beamingUp) {
                    if (((Element) element.getParentNode()).getTagName().equals("chord")) {
                        noteY = currentChordLargestY;
                    }
                    g.fill(new Rectangle2D.Double((locX + lineHeight) - stemWidth, beamYPos, stemWidth, (noteY + (.5 * lineHeight)) -
                            beamYPos));
                } else {
                    if (((Element) element.getParentNode()).getTagName().equals("chord")) {
                        noteY = currentChordSmallestY;
                    }
                    g.fill(new Rectangle2D.Double(locX, noteY + (.5 * lineHeight), stemWidth, beamYPos - (noteY +
                            (.5 * lineHeight))));
                }

                // Neighbours are looked up from the chord when the note is inside one, because
                // notes within a chord are not beam neighbours.
                Element noteOrChord;
                if (((Element) element.getParentNode()).getTagName().equals("chord")) {
                    noteOrChord = (Element) element.getParentNode();
                } else {
                    noteOrChord = element;
                }

                // Duration of the next note or chord, or 0 when this note ends the series or has
                // no sibling; 0 means no beam continues to the right.
                Integer nextDuration = null;
                if (util.isLastNoteInBeamingSeries(element)) {
                    nextDuration = new Integer(0);
                } else {
                    Element tempElem1 = (Element) noteOrChord.getNextSibling();
                    if (tempElem1 != null) {
                        if (tempElem1.getTagName().equals("chord")) {
                            Element firstChildOfChord = (Element) tempElem1.getFirstChild();
                            nextDuration = new Integer(firstChildOfChord.getAttribute("duration"));
                        } else {
                            nextDuration = new Integer(tempElem1.getAttribute("duration"));
                        }
                    } else {
                        nextDuration = new Integer(0);
                    }
                }
                // Duration of the previous note or chord, or 0 when this note opens the series.
                Integer prevDuration = null;
                if (util.isFirstNoteInBeamingSeries(element)) {
                    prevDuration = new Integer(0);
                } else {
                    Element tempElem1 = (Element) noteOrChord.getPreviousSibling();
                    if (tempElem1 != null) {
                        if (tempElem1.getTagName().equals("chord")) {
                            Element firstChildOfChord = (Element) tempElem1.getFirstChild();
                            prevDuration = new Integer(firstChildOfChord.getAttribute("duration"));
                        } else {
                            prevDuration = new Integer(tempElem1.getAttribute("duration"));
                        }
                    } else {
                        prevDuration = new Integer(0);
                    }
                }
                // A beam count is the number of halvings down to 8: 8 has one beam, 16 two, 32
                // three. Each beam is a band two stem widths thick, stacked half a lineHeight
                // toward the heads.
                beamY = beamYPos;
                int n;
                if (!util.isLastNoteInBeamingSeries(element)) {
                    // When this note has no more beams than the next, all its beams run the full
                    // spacing to the next stem. Example: 8 then 16 gives one full beam.
                    if (duration.intValue() <= nextDuration.intValue()) {
                        if (beamingUp) {
                            n = duration.intValue();
                            while (n >= 8) {
                                g.fill(new Rectangle2D.Double(locX + lineHeight, beamY, spacing, 2 * stemWidth));
                                beamY = beamY + (lineHeight / 2);
                                n = n / 2;
                            }
                        } else {
                            n = duration.intValue();
                            while (n >= 8) {
                                g.fill(new Rectangle2D.Double(locX, beamY, spacing + stemWidth, 2 * stemWidth));
                                beamY = beamY - (lineHeight / 2);
                                n = n / 2;
                            }
                        }
                    } else {
                        // Otherwise only the next note's beams run full length; extra beams become
                        // one-lineHeight stubs pointing right when the previous note had fewer
                        // beams and the next at least as many. Example: 8, 16, 8 gives one full
                        // beam and one stub.
                        if (beamingUp) {
                            n = nextDuration.intValue();
                            while (n >= 8) {
                                g.fill(new Rectangle2D.Double(locX + lineHeight, beamY, spacing, 2 * stemWidth));
                                beamY = beamY + (lineHeight / 2);
                                n = n / 2;
                            }
                            if ((prevDuration.intValue() < duration.intValue()) && (nextDuration.intValue() >= prevDuration.intValue())) {
                                n = duration.intValue();
                                while (n > nextDuration.intValue()) {
                                    g.fill(new Rectangle2D.Double(locX + lineHeight, beamY, lineHeight, 2 * stemWidth));
                                    beamY = beamY + (lineHeight / 2);
                                    n = n / 2;
                                }
                            }
                        } else {
                            n = nextDuration.intValue();
                            while (n >= 8) {
                                g.fill(new Rectangle2D.Double(locX + stemWidth, beamY, spacing, 2 * stemWidth));
                                beamY = beamY - (lineHeight / 2);
                                n = n / 2;
                            }
                            if ((prevDuration.intValue() < duration.intValue()) && (nextDuration.intValue() >= prevDuration.intValue())) {
                                n = duration.intValue();
                                while (n > nextDuration.intValue()) {
                                    g.fill(new Rectangle2D.Double(locX + stemWidth, beamY, lineHeight, 2 * stemWidth));
                                    beamY = beamY - (lineHeight / 2);
                                    n = n / 2;
                                }
                            }
                        }
                    }
                    // Steps beamY inward once per halving from prevDuration down to nextDuration,
                    // so backward stubs drawn next start past the beams already laid. Example:
                    // previous 16 and next 8 give one extra step.
                    n = prevDuration.intValue();
                    while (n > nextDuration.intValue()) {
                        if (beamingUp) {
                            beamY = beamY + (lineHeight / 2);
                        } else {
                            beamY = beamY - (lineHeight / 2);
                        }
                        n = n / 2;
                    }
                } else {
                    // The last note draws nothing to the right; beamY only steps past the previous
                    // note's beams, one step for a previous 8.
                    n = prevDuration.intValue();
                    while (n >= 8) {
                        if (beamingUp) {
                            beamY = beamY + (lineHeight / 2);
                        } else {
                            beamY = beamY - (lineHeight / 2);
                        }
                        n = n / 2;
                    }
                }

                if (!util.isFirstNoteInBeamingSeries(element)) {
                    // When the previous note is shorter than the next, this note's extra beams
                    // become stubs one lineHeight long pointing left. Example: last note 16 after
                    // an 8 (next 0) gets one backward stub.
                    if (prevDuration.intValue() > nextDuration.intValue()) {
                        if (beamingUp) {
                            n = duration.intValue();
                            while (n > prevDuration.intValue()) {
                                g.fill(new Rectangle2D.Double((locX + lineHeight) - lineHeight, beamY, lineHeight, 2 * stemWidth));
                                beamY = beamY + (lineHeight / 2);
                                n = n / 2;
                            }
                        } else {
                            n = duration.intValue();
                            while (n > prevDuration.intValue()) {
                                g.fill(new Rectangle2D.Double(locX - lineHeight, beamY, lineHeight, 2 * stemWidth));
                                beamY = beamY - (lineHeight / 2);
                                n = n / 2;
                            }
                        }
                    }

                    // Fills the gap left before this note for its accidental with beam pieces one
                    // acciaccaturaSpacing wide, as many as the smaller of the previous note's and
                    // this note's beam counts, starting at the outermost beam.
                    if (drawAcciaccatura) {
                        double posY = beamYPos;
                        if (prevDuration.intValue() <= duration.intValue()) {
                            if (beamingUp) {
                                n = prevDuration.intValue();
                                while (n >= 8) {
                                    g.fill(new Rectangle2D.Double((locX + lineHeight) - acciaccaturaSpacing, posY, acciaccaturaSpacing, 2 * stemWidth));
                                    posY = posY + (lineHeight / 2);
                                    n = n / 2;
                                }
                            } else {
                                n = prevDuration.intValue();
                                while (n >= 8) {
                                    g.fill(new Rectangle2D.Double(locX - acciaccaturaSpacing, posY, acciaccaturaSpacing, 2 * stemWidth));
                                    posY = posY - (lineHeight / 2);
                                    n = n / 2;
                                }
                            }
                        } else {
                            if (beamingUp) {
                                n = duration.intValue();
                                while (n >= 8) {
                                    g.fill(new Rectangle2D.Double((locX + lineHeight) - acciaccaturaSpacing, posY,
                                            acciaccaturaSpacing, 2 * stemWidth));
                                    posY = posY + (lineHeight / 2);
                                    n = n / 2;
                                }
                            } else {
                                n = duration.intValue();
                                while (n >= 8) {
                                    g.fill(new Rectangle2D.Double(locX + stemWidth - acciaccaturaSpacing, posY,
                                            acciaccaturaSpacing, 2 * stemWidth));
                                    posY = posY - (lineHeight / 2);
                                    n = n / 2;
                                }
                            }
                        }
                        // Cleared so the fill is drawn only once.
                        drawAcciaccatura = false;
                    }
                }

                // The group closes at the note util reports as last, so the next eighth or shorter
                // note may open a new one.
                if (util.isLastNoteInBeamingSeries(element)) {
                    beamPending = false;
                }
            }
            // Chord notes share one x; the pen moves on only after a single note or a chord's last
            // note.
            if (!isCurrentlyChord) {
                locX = locX + spacing;
            }
        }
        // Prepare screen coords for current chord and determine its stem direction
        if (element.getTagName().equals("chord")) {
            // set flag indicating currently drawing chord
            isCurrentlyChord = true;
            // save smallest and largest y-values for current chord
            currentChordLargestY = 0.0;
            // Largest starts at 0 and smallest at 35 half-spaces below the staff top, so the first
            // chord note replaces both.
            currentChordSmallestY = locY + (35 * (.5 * lineHeight));
            isCurrentChordUpStem = util.isStemUpInChord(element);
            // A chord reserves one accidental gap for all its notes.
            if (myDom.isAcciaccaturaInChord(element)) {
                locX = locX + acciaccaturaSpacing;
                isAcciaccaturaInChord = true;
            }
        }

        // A new bar: draw the bar line or start a new row
        if (element.getTagName().equals("bar")) {
            g.setStroke(new BasicStroke((float) stemWidth));
            // A row change is pending: the pass stops and the repaint lays the score out again
            // with the new score_row values.
            if (incrementingBarScoreRow) {
                incrementingBarScoreRow = false;
                repaint();
                return;
            }
            // The first bar always lies on row 1 and draws no bar line, as the staff's own left
            // edge serves.
            if (element.getPreviousSibling() == null) {
                element.setAttribute("score_row", "1");
            } else if (element.getAttribute("score_row").equals("")) {
                element.setAttribute("score_row", ((Element) element.getPreviousSibling()).getAttribute("score_row"));
                g.draw(new Line2D.Double(locX, locY, locX, locY + 4 * lineHeight));
                locX += lineHeight * 2;
            } else {
                currentRow = new Integer(element.getAttribute("score_row"));
                previousRow = new Integer(((Element) element.getPreviousSibling()).getAttribute("score_row"));
                // A new row starts 15 line heights lower. With lineHeight 10, locY goes from 65 to
                // 215 and the preferred height becomes 325; revalidate lets an enclosing container
                // pick up the new size.
                if (currentRow.intValue() != previousRow.intValue()) {
                    locX = leftIndent;
                    locY = locY + (15 * lineHeight);
                    size = new Dimension(850, (int) (locY + (11 * lineHeight)));
                    setPreferredSize(size);
                    revalidate();
                    for (int i = 0; i < 5; i++) {
                        g.draw(new Line2D.Double(locX, locY + (i * lineHeight), locX + rowLength, locY + (i * lineHeight)));
                    }
                    g.draw(new Line2D.Double(locX, locY, locX, locY + 4 * lineHeight));
                    g.draw(new Line2D.Double(locX + rowLength, locY, locX + rowLength, locY + 4 * lineHeight));
                    // Each new row repeats the clef, key and time signature, which also move locX
                    // past them.
                    drawClef(g);
                    drawTimeAndKeySignature(g);
                } else {
                    g.draw(new Line2D.Double(locX, locY, locX, locY + 4 * lineHeight));
                    locX += lineHeight * 2;
                }
            }
            g.setStroke(new BasicStroke(1.0f));
        }

        // Traverse tree and draw rests
        if (element.getTagName().equals("rest")) {
            g.setFont(restFont);
            double spacing;

            if (myDom.isSelectedNote(element)) {
                g.setPaint(Color.cyan);
            }
            int[] glyph = new int[1];
            glyph[0] = 10;
            Integer duration = new Integer(element.getAttribute("duration"));
            // Rest durations divisible by 4 are drawn as glyphs; 4, 8 and 16 match exactly and any
            // other multiple of 4 takes the thirty-second glyph.
            if ((duration.intValue() % 4) == 0) {
                if (duration.intValue() == 4) {
                    glyph[0] = QUARTER_REST;
                    spacing = quarterNoteSpacing;
                } else if (duration.intValue() == 8) {
                    glyph[0] = EIGHTH_REST;
                    spacing = eightNoteSpacing;
                } else if (duration.intValue() == 16) {
                    glyph[0] = SIXTEENTH_REST;
                    spacing = sixteenthNoteSpacing;
                } else {
                    glyph[0] = THIRTYSECOND_REST;
                    spacing = thirtysecondNoteSpacing;
                }
                g.drawGlyphVector(g.getFont().createGlyphVector(g.getFontRenderContext(), glyph), (float) locX, (float) (locY + (3.5 * lineHeight)));
            } else if (duration.intValue() == 2) {
                drawHalfRest(g, locX);
                spacing = halfNoteSpacing;
            } else {
                drawWholeRest(g, locX);
                spacing = wholeNoteSpacing;
            }
            g.setPaint(Color.black);
            // A rest records its glyph baseline, 3.5 line heights below the staff top, rather than
            // the top of its shape.
            placeCoordId(element, locX, locY + (3.5 * lineHeight));
            locX += spacing;
        }
        // go down the tree
        displayScore(g, (Element) element.getFirstChild());

        // go across the tree
        displayScore(g, (Element) element.getNextSibling());
    }

    private void drawTimeAndKeySignature(Graphics2D g) {
        // draw the keySignature (if any)
        String keySigFlats = myDom.getKeySigFlats();
        String clef = myDom.getClef();
        if (!keySigFlats.equals("none")) {
            String lowOctStr;
            // Treble places the signs in octaves 4 and 5, any other clef in octaves 2 and 3.
            if (clef.equals("treble")) {
                lowOctStr = "4";
            } else {
                lowOctStr = "2";
            }
            String highOctStr;
            if (clef.equals("treble")) {
                highOctStr = "5";
            } else {
                highOctStr = "3";
            }
            for (int n = 0; n < keySigFlats.length(); n++) {
                // A letter other than a to g leaves noteY at 0.
                double noteY = 0;
                char noteVal = keySigFlats.charAt(n);
                if (noteVal == 'a') {
                    noteY = util.calcYPosition("a", lowOctStr, clef);
                } else if (noteVal == 'b') {
                    noteY = util.calcYPosition("b", lowOctStr, clef);
                } else if (noteVal == 'c') {
                    noteY = util.calcYPosition("c", highOctStr, clef);
                } else if (noteVal == 'd') {
                    noteY = util.calcYPosition("d", highOctStr, clef);
                } else if (noteVal == 'e') {
                    noteY = util.calcYPosition("e", highOctStr, clef);
                } else if (noteVal == 'f') {
                    noteY = util.calcYPosition("f", lowOctStr, clef);
                } else if (noteVal == 'g') {
                    noteY = util.calcYPosition("g", lowOctStr, clef);
                }
                drawFlat(g, locX, noteY);
                locX = locX + (.75 * lineHeight);
            }
        }
        // draw the keySignature (if any)
        String keySigSharps = myDom.getKeySigSharps();
        if (!keySigSharps.equals("none")) {
            String lowOctStr;
            if (clef.equals("treble")) {
                lowOctStr = "4";
            } else {
                lowOctStr = "2";
            }
            String highOctStr;
            if (clef.equals("treble")) {
                highOctStr = "5";
            } else {
                highOctStr = "3";
            }
            // Sharps: a and b use the lower octave, c to g the higher.
            for (int n = 0; n < keySigSharps.length(); n++) {
                double noteY = 0;
                char noteVal = keySigSharps.charAt(n);
                if (noteVal == 'a') {
                    noteY = util.calcYPosition("a", lowOctStr, clef);
                } else if (noteVal == 'b') {
                    noteY = util.calcYPosition("b", lowOctStr, clef);
                } else if (noteVal == 'c') {
                    noteY = util.calcYPosition("c", highOctStr, clef);
                } else if (noteVal == 'd') {
                    noteY = util.calcYPosition("d", highOctStr, clef);
                } else if (noteVal == 'e') {
                    noteY = util.calcYPosition("e", highOctStr, clef);
                } else if (noteVal == 'f') {
                    noteY = util.calcYPosition("f", highOctStr, clef);
                } else if (noteVal == 'g') {
                    noteY = util.calcYPosition("g", highOctStr, clef);
                }
                drawSharp(g, locX, noteY);
                locX = locX + (.75 * lineHeight);
            }
        }
        // Half a lineHeight of space before the time signature.
        locX = locX + (.5 * lineHeight);
        g.setFont(clefFont);
        int[] glyph = new int[1];

        glyph[0] = FOUR;
        // Numerator digits 1 to 9 map to digit glyphs; any other value, multi-digit ones included,
        // draws ZERO. It sits on baseline locY + lineHeight.
        if (myDom.getTimeSigNum().equals("1")) {
            glyph[0] = ONE;
        } else if (myDom.getTimeSigNum().equals("2")) {
            glyph[0] = TWO;
        } else if (myDom.getTimeSigNum().equals("3")) {
            glyph[0] = THREE;
        } else if (myDom.getTimeSigNum().equals("4")) {
            glyph[0] = FOUR;
        } else if (myDom.getTimeSigNum().equals("5")) {
            glyph[0] = FIVE;
        } else if (myDom.getTimeSigNum().equals("6")) {
            glyph[0] = SIX;
        } else if (myDom.getTimeSigNum().equals("7")) {
            glyph[0] = SEVEN;
        } else if (myDom.getTimeSigNum().equals("8")) {
            glyph[0] = EIGHT;
        } else if (myDom.getTimeSigNum().equals("9")) {
            glyph[0] = NINE;
        } else {
            glyph[0] = ZERO;
        }
        g.drawGlyphVector(g.getFont().createGlyphVector(g.getFontRenderContext(), glyph), (float) locX, (float) (locY + lineHeight));

        // The denominator maps the same way, drawn on baseline locY + 3 line heights.
        if (myDom.getTimeSigDen().equals("1")) {
            glyph[0] = ONE;
        } else if (myDom.getTimeSigDen().equals("2")) {
            glyph[0] = TWO;
        } else if (myDom.getTimeSigDen().equals("3")) {
            glyph[0] = THREE;
        } else if (myDom.getTimeSigDen().equals("4")) {
            glyph[0] = FOUR;
        } else if (myDom.getTimeSigDen().equals("5")) {
            glyph[0] = FIVE;
        } else if (myDom.getTimeSigDen().equals("6")) {
            glyph[0] = SIX;
        } else if (myDom.getTimeSigDen().equals("7")) {
            glyph[0] = SEVEN;
        } else if (myDom.getTimeSigDen().equals("8")) {
            glyph[0] = EIGHT;
        } else if (myDom.getTimeSigDen().equals("9")) {
            glyph[0] = NINE;
        } else {
            glyph[0] = ZERO;
        }
        g.drawGlyphVector(g.getFont().createGlyphVector(g.getFontRenderContext(), glyph), (float) locX, (float) (locY + (3 * lineHeight)));
        // Moves the pen 1.5 times the width that the font metrics report for FOUR, so notes start
        // clear of the digits.
        locX = locX + (1.5 * g.getFontMetrics().charWidth(FOUR));
    }

    /**
     * A flat: a stem from one lineHeight above y to one below, and a bowl made of a ring with its
     * left half cut away, so the right half joins the stem.
     */
    public void drawFlat(Graphics2D g, double x, double y) {
        Shape shape = new Rectangle2D.Double(x - stemWidth, y - lineHeight, stemWidth, 2 * lineHeight);
        g.fill(shape);
        shape = new Ellipse2D.Double(x - lineHeight / 2, y, lineHeight, lineHeight);
        Shape shape2 = new Ellipse2D.Double(x - lineHeight / 2 + stemWidth, y + stemWidth, lineHeight - 2 * stemWidth, lineHeight - 2 * stemWidth);
        Shape shape3 = new Rectangle2D.Double(x - lineHeight / 2, y, lineHeight / 2, lineHeight);
        Area area = new Area(shape);
        Area cutOut = new Area(shape2);
        Area cutOut2 = new Area(shape3);
        area.subtract(cutOut);
        area.subtract(cutOut2);
        g.fill(area);
    }

    /**
     * A sharp: two uprights, the second half a lineHeight right and a quarter higher, crossed by
     * two thick strokes rising to the right; the stroke is left at stemWidth.
     */
    private void drawSharp(Graphics2D g, double x, double y) {
        Shape shape = new Rectangle2D.Double(x, y - (0.75 * lineHeight), stemWidth, lineHeight * 2.5);
        g.fill(shape);
        shape = new Rectangle2D.Double(x + (.5 * lineHeight), y - lineHeight, stemWidth, 2.5 * lineHeight);
        g.fill(shape);
        g.setStroke(new BasicStroke((float) (2.5 * stemWidth)));
        g.draw(new Line2D.Double(x - stemWidth, y, x + (.5 * lineHeight) + stemWidth, y - (.25 * lineHeight)));
        g.draw(new Line2D.Double(x - stemWidth, y + lineHeight, x + (.5 * lineHeight) + stemWidth, y + (.75 * lineHeight)));
        g.setStroke(new BasicStroke((float) stemWidth));
    }

    /**
     * A natural: the left upright runs from 0.75 line heights above y, the right one from y down,
     * joined by two short strokes.
     */
    private void drawNatural(Graphics2D g, double x, double y) {
        Shape shape = new Rectangle2D.Double(x, y - (0.75 * lineHeight), stemWidth, lineHeight * 1.5);
        g.fill(shape);
        shape = new Rectangle2D.Double(x + (.5 * lineHeight), y, stemWidth, 1.5 * lineHeight);
        g.fill(shape);
        g.setStroke(new BasicStroke((float) stemWidth * 2));
        g.draw(new Line2D.Double(x + stemWidth, y + stemWidth, x + (.5 * lineHeight), y));
        g.draw(new Line2D.Double(x + stemWidth, y + lineHeight - (2 * stemWidth), x + (.5 * lineHeight), y + lineHeight -
                (3 * stemWidth)));
        g.setStroke(new BasicStroke((float) stemWidth));
    }

    /**
     * Half-rest block whose bottom edge sits on the middle staff line, two line heights below the
     * top of the current row.
     */
    private void drawHalfRest(Graphics2D g, double x) {
        Shape shape = new Rectangle2D.Double(x, locY + (1.5 * lineHeight), lineHeight, .5 * lineHeight);
        g.fill(shape);
    }

    /**
     * Whole-rest block hanging from the second staff line, one lineHeight below the top of the
     * current row.
     */
    private void drawWholeRest(Graphics2D g, double x) {
        Shape shape = new Rectangle2D.Double(x, locY + (1 * lineHeight), lineHeight, .5 * lineHeight);
        g.fill(shape);
    }

    /**
     * Lets keyboard focus reach the panel so its key bindings can fire.
     */
    public boolean isFocusTraversable() {
        return true;
    }

    protected void paintBorder(Graphics graphics) {
        super.paintBorder(graphics);
    }

    /**
     * Listener for gaining and losing focus
     */
    class DrawingAreaFocusListener implements FocusListener {

        /**
         * A 5-pixel gray border shows focus, and the screen reader speaks the accessible name set
         * in the constructor.
         */
        public void focusGained(FocusEvent e) {
            setBorder(BorderFactory.createLineBorder(Color.gray, 5));
            screenReader.speakName(e.getComponent().getAccessibleContext().getAccessibleName());
        }

        public void focusLost(FocusEvent e) {
            setBorder(BorderFactory.createEmptyBorder());
        }
    }

    /**
     * Mouse Listener to handle any mouse related actions
     */
    static class DrawingAreaMouseListener extends MouseInputAdapter {

        private final DrawingArea drawingArea;

        DrawingAreaMouseListener(DrawingArea drawingArea) {
            this.drawingArea = drawingArea;
        }

        /**
         * Focus follows the mouse into the panel, so the keys work without a click.
         */
        public void mouseEntered(MouseEvent e) {
            drawingArea.requestFocus();
        }

        /**
         * When a mouse button is pressed, identify and store the current node in focus
         */
        public void mousePressed(MouseEvent e) {
            // Stores the press point and has myDom pick the node there; the repaint shows it in
            // cyan.
            drawingArea.requestFocus();
            drawingArea.focusNodeX = e.getX();
            drawingArea.focusNodeY = e.getY();
            drawingArea.myDom.setFocusNode(drawingArea.focusNodeX, drawingArea.focusNodeY);
            drawingArea.repaint();
        }


        /**
         * Handles dragging of the mouse on the drawing area when trying to enter a slur
         *
         * @param e mouseEvent
         */
        public void mouseDragged(MouseEvent e) {
            // A drag keeps updating the slur being drawn in myDom; release then completes it, so
            // press, drag and release come in that order.
            drawingArea.myDom.setDraggingLegato(e.getX(), e.getY());
            drawingArea.repaint();
        }

        /**
         * Completes a slur
         *
         * @param e mouseEvent
         */
        public void mouseReleased(MouseEvent e) {
            drawingArea.myDom.setLegato(e.getX(), e.getY());
            drawingArea.repaint();
        }
    }

    /**
     * Fires with Del key if a note is in focus and needs to be deleted
     */
    static class DeleteMnemonic extends AbstractAction {

        private final DrawingArea drawingArea;

        DeleteMnemonic(DrawingArea drawingArea) {
            this.drawingArea = drawingArea;
        }

        /**
         * Performs the deletion
         *
         * @param e keyEvent
         */
        public void actionPerformed(ActionEvent e) {
            // After myDom removes the focused node, the repaint rebuilds layout and ids from the
            // changed tree.
            drawingArea.myDom.deleteNode();
            drawingArea.repaint();
        }
    }

    /**
     * Navigates the DOM to the left sibling
     */
    static class LeftMnemonic extends AbstractAction {

        private final DrawingArea drawingArea;

        LeftMnemonic(DrawingArea drawingArea) {
            this.drawingArea = drawingArea;
        }

        public void actionPerformed(ActionEvent e) {
            // Moves focus to the previous sibling, speaks the new focus, then repaints to show the
            // highlight.
            drawingArea.myDom.setFocusNodeLeft();
            drawingArea.myDom.speakFocusNode();
            drawingArea.repaint();
        }
    }

    /**
     * Navigates the DOM to the right sibling
     */
    static class RightMnemonic extends AbstractAction {

        private final DrawingArea drawingArea;

        RightMnemonic(DrawingArea drawingArea) {
            this.drawingArea = drawingArea;
        }

        public void actionPerformed(ActionEvent e) {
            // Moves focus to the next sibling, speaks it, then repaints.
            drawingArea.myDom.setFocusNodeRight();
            drawingArea.myDom.speakFocusNode();
            drawingArea.repaint();
        }
    }

    /**
     * Places in the coord/id attribute of each node (when drawn)
     *
     * @param element the current node
     * @param x       current x-coord
     * @param y       current y-coord
     */
    private void placeCoordId(Element element, double x, double y) {
        // The id becomes "x_y_suffix", with coordinates truncated to int and the suffix taken
        // after the old id's last '_'. Example: old id "300_45_12" drawn at (310.6, 50.2) becomes
        // "310_50_12".
        String noteId = element.getAttribute("id");
        StringBuffer buffer = new StringBuffer((new Integer((int) x)).toString() + "_" + (new Integer((int) y)).toString() + "_");
        String addToId = noteId.substring(noteId.lastIndexOf("_") + 1);
        buffer.append(addToId);
        element.setAttribute("id", buffer.toString());
        // An unchanged id needs no legato update, so the scan of every note is skipped.
        if (noteId.equals(buffer.toString())) {
            return;
        }
        // A legato ("barId#noteId") that names the old id follows the note to its new one.
        NodeList notes = element.getOwnerDocument().getElementsByTagName("note");
        for (int i = 0; i < notes.getLength(); i++) {
            String legato = ((Element) notes.item(i)).getAttribute("legato");
            // Only legato values that end in exactly "#" plus the old id are rewritten; the part
            // up to '#' is kept.
            if (legato.endsWith("#" + noteId)) {
                ((Element) notes.item(i)).setAttribute("legato", legato.substring(0, legato.indexOf("#") + 1) + buffer);
            }
        }
    }

    /**
     * Processes any necessary calculations when linespace attribute is changed
     *
     * @param value new value for line space
     */
    public void setLineHeight(double value) {
        lineHeight = value;
        // The cast truncates half the lineHeight before an integer division by 3: lineHeight 10
        // gives 5 / 3 = 1, and lineHeight 12 gives 2.
        stemWidth = (int) (.5 * lineHeight) / 3;
        stemLength = (3 * lineHeight);
        noteWhiteSpace = (4 * lineHeight);
        // With lineHeight 10 the spacings are 50, 37.5, 32.5, 27.5, 22.5 and 20, shorter notes
        // taking less room.
        wholeNoteSpacing = (5 * lineHeight);
        halfNoteSpacing = (3.75 * lineHeight);
        quarterNoteSpacing = (3.25 * lineHeight);
        eightNoteSpacing = (2.75 * lineHeight);
        sixteenthNoteSpacing = (2.25 * lineHeight);
        thirtysecondNoteSpacing = (2 * lineHeight);
        acciaccaturaSpacing = lineHeight;
        // Font sizes are 2 and 4 times lineHeight, truncated to int.
        restFont = new Font("marl", Font.BOLD, ((int) lineHeight * 2));
        clefFont = new Font("fughetta", Font.BOLD, ((int) lineHeight * 4));
        // myDom and util get the same scale so their y positions and hit tests match the drawing.
        myDom.setLineHeight(lineHeight);
        util.setLineHeight(lineHeight);
    }

    /**
     * Draws the clef symbol
     */
    private void drawClef(Graphics2D g) {
        g.setFont(clefFont);
        int[] glyph = new int[1];
        // A treble clef glyph sits on baseline locY + 3 line heights; any other clef value draws
        // the bass clef on locY + lineHeight.
        if (myDom.getClef().equals("treble")) {
            glyph[0] = TREBLE_CLEF;
            g.drawGlyphVector(g.getFont().createGlyphVector(g.getFontRenderContext(), glyph), (float) locX, (float) (locY +
                    (3 * lineHeight)));
        } else {
            glyph[0] = BASS_CLEF;
            g.drawGlyphVector(g.getFont().createGlyphVector(g.getFontRenderContext(), glyph), (float) locX, (float) (locY +
                    (lineHeight)));
        }

        // The pen moves 1.5 times the clef's width so the key signature starts clear of it.
        if (myDom.getClef().equals("treble")) {
            locX = locX + (1.5 * g.getFontMetrics().charWidth(TREBLE_CLEF));
        } else {
            locX = locX + (1.5 * g.getFontMetrics().charWidth(BASS_CLEF));
        }
    }
}
