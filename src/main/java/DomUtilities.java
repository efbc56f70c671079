import org.w3c.dom.Element;

/**
 * Implements random helpful utilities in regards to the DOM.
 */
public class DomUtilities implements Scale {

    /**
     * Must be set before any y position is computed; at 0, every note gets the same y,
     * DrawingArea.locY.
     */
    private double lineHeight;

    private MyDom myDom;

    public DomUtilities(MyDom myDom)
    {
        this.myDom = myDom;
    }

    public void setLineHeight(double lineHeight)
    {
        this.lineHeight = lineHeight;
    }

    /**
     * Tells if the beams for a particular beamed group should go up or down.
     */
    public boolean isGroupBeamingUp(Element element)
    {
        double largestDistanceFromBfourth = 0;
        Element noteWithLargestDistance = element;

        // The reference is the staff's middle line, where b4 sits in treble clef; a larger y means
        // lower on screen.
        double bFourthYPosition = calcYPosition("b", "4", "treble");
        while (element != null)
        { // loop through each note/chord in the beamed group
            // A chord is handled note by note, starting with its first note
            if (element.getTagName().equals("chord"))
                element = (Element)element.getFirstChild();
            // The >= comparison lets a later note at equal distance replace an earlier one.
            if (Math.abs(bFourthYPosition - calcYPosition(element.getAttribute("value"), element.getAttribute("octave"), myDom.getClef())) >= largestDistanceFromBfourth)
            {
                largestDistanceFromBfourth = Math.abs(bFourthYPosition - calcYPosition(element.getAttribute("value"), element.getAttribute("octave"), myDom.getClef()));
                noteWithLargestDistance = element;
            }
            // isLastNoteInBeamingSeries returns true whenever nothing follows a lone note or a
            // chord, so the walk stops before reaching a null sibling.
            if (isLastNoteInBeamingSeries(element))
                break;
            else if (element.getNextSibling() == null)
                element = (Element)((Element)element.getParentNode()).getNextSibling();  // last note of a chord, so move on past the chord
            else
                element = (Element)element.getNextSibling();
        }

        if ((calcYPosition(noteWithLargestDistance.getAttribute("value"), noteWithLargestDistance.getAttribute("octave"), myDom.getClef()) - bFourthYPosition) > 0)
            return true;  // compared to b4, the note with the biggest distance is lower on the screen, ergo the beams will go up
        else
            return false;
    }

    /**
     * Only call this method if you definitely know this chord is a chord, and not
     * just a note.
     */
    public boolean isStemUpInChord(Element element)
    {
        // The chord must have at least one child, and every child must be an Element with value
        // and octave attributes.
        Element currentNote = (Element)element.getFirstChild();
        double largestDistanceFromBfourth = 0;
        Element nodeWithLargestDistance = (Element)element.getFirstChild();

        // The staff's middle line, where b4 sits in treble clef.
        double bFourthYPosition = calcYPosition("b", "4", "treble");

        while (currentNote != null)
        { // loop through each note in the chord and find the largest distance from b4
            if (Math.abs(bFourthYPosition - calcYPosition(currentNote.getAttribute("value"), currentNote.getAttribute("octave"), myDom.getClef())) >= largestDistanceFromBfourth)
            {
                largestDistanceFromBfourth = Math.abs(bFourthYPosition - calcYPosition(currentNote.getAttribute("value"), currentNote.getAttribute("octave"), myDom.getClef()));
                nodeWithLargestDistance = currentNote;
            }
            currentNote = (Element)currentNote.getNextSibling();
        }

        if ((calcYPosition(nodeWithLargestDistance.getAttribute("value"), nodeWithLargestDistance.getAttribute("octave"), myDom.getClef()) - bFourthYPosition) > 0)
            return true;  // compared to b4, the note with the biggest distance is lower on the screen, ergo the stem will go up
        else
            return false;
    }

    /**
     * Used when determining the bounding box that should be used to
     * draw the beams for a beamed group.
     */
    public double getLargestLocYInGroup(Element e1, double biggestY)
    {
        // If the chord's last note ends the series, only the chord's own notes are scanned.
        // Otherwise the scan continues with whatever follows the chord. Callers supply the
        // starting biggestY.
        if (e1.getTagName().equals("chord"))
        {
            if (isLastNoteInBeamingSeries((Element)e1.getLastChild()))
                return getLargestLocYInGroup((Element)e1.getFirstChild(), biggestY);
            else
            {
                biggestY = getLargestLocYInGroup((Element)e1.getFirstChild(), biggestY);
                return getLargestLocYInGroup((Element)e1.getNextSibling(), biggestY);
            }
        }
        double y = calcYPosition(e1.getAttribute("value"), e1.getAttribute("octave"), myDom.getClef());
        if (biggestY < y)
            biggestY = y;
        if (isLastNoteInBeamingSeries(e1))
            return biggestY;
        else
        {
            // Stopping at a chord's last note returns control to the chord branch above, which
            // decides whether to continue past the chord.
            if (((Element)e1.getParentNode()).getTagName().equals("chord") && ((Element)e1.getParentNode()).getLastChild() == e1)
                return biggestY;
            return getLargestLocYInGroup((Element)e1.getNextSibling(), biggestY);
        }
    }

    /**
     * Used when determining the bounding box that should be used to
     * draw the beams for a beamed group.
     */
    public double getSmallestLocYInGroup(Element e1, double smallestY)
    {
        // Mirror of getLargestLocYInGroup that keeps the smallest y, which is the highest on
        // screen.
        if (e1.getTagName().equals("chord"))
        {
            if (isLastNoteInBeamingSeries((Element)e1.getLastChild()))
                return getSmallestLocYInGroup((Element)e1.getFirstChild(), smallestY);
            else
            {
                smallestY = getSmallestLocYInGroup((Element)e1.getFirstChild(), smallestY);
                return getSmallestLocYInGroup((Element)e1.getNextSibling(), smallestY);
            }
        }
        double y = calcYPosition(e1.getAttribute("value"), e1.getAttribute("octave"), myDom.getClef());
        if (smallestY > y)
            smallestY = y;
        if (isLastNoteInBeamingSeries(e1))
            return smallestY;
        else
        {
            if (((Element)e1.getParentNode()).getTagName().equals("chord") && ((Element)e1.getParentNode()).getLastChild() == e1)
                return smallestY;
            return getSmallestLocYInGroup((Element)e1.getNextSibling(), smallestY);
        }
    }

    /**
     * Returns the position that this note falls on in the bar as a double.
     * The value of the double is obtained by inspecting the piece of the id
     * that is after the last underscore.  For example, if the id is
     * 1_3_5_7, the return value would be 7.
     */
    public double getNotePlacementInBar(String idStr)
    {
        // If there is no underscore, lastIndexOf gives -1 and the whole id is parsed. For
        // "2_1_3.5" the result is 3.5. A non-numeric tail throws NumberFormatException.
        String noteShortId = idStr.substring(idStr.lastIndexOf("_")+1);
        return (new Double(noteShortId)).doubleValue();
    }

    /**
     * Determines if this Element is the last note in the beaming series.
     */
    public boolean isLastNoteInBeamingSeries(Element e1)
    {
        // Only positions 1 to 4 count as whole beats. A position such as 2.5 or 5 takes the else
        // branch.
        double noteShortId = getNotePlacementInBar(e1.getAttribute("id"));
        // We have a full beat here
        if (noteShortId == 1 || noteShortId == 2 || noteShortId == 3 || noteShortId == 4)
        {
            // In a chord, only the last note of the chord ends the series
            if (((Element)e1.getParentNode()).getTagName().equals("chord"))
            {
                if (e1.getParentNode().getLastChild() == e1)
                    return true;
                else
                    return false;
            }
            else
                return true;
        }
        // We do NOT have a full beat here
        else
        {
	        Element nextSiblingNodeOfE1;
            // We are working with a chord, and so we want to get the next sibling of the containing chord
            if (((Element)e1.getParentNode()).getTagName().equals("chord"))
            {
                if (e1.getParentNode().getLastChild() != e1)
                    return false;
                else
                    nextSiblingNodeOfE1 = (Element)((Element)e1.getParentNode()).getNextSibling();
            }
            // Normal case, where we have one note and not a chord
            else
                nextSiblingNodeOfE1 = (Element)e1.getNextSibling();
            if (nextSiblingNodeOfE1 != null)
            {
                if (nextSiblingNodeOfE1.getTagName().equals("chord"))
                    // we get the first child note of the chord
                    nextSiblingNodeOfE1 = (Element)nextSiblingNodeOfE1.getFirstChild();
                else if (nextSiblingNodeOfE1.getTagName().equals("rest"))
                    return true;
                // Then we check the duration of the next note
                String durationOfNextSibling = nextSiblingNodeOfE1.getAttribute("duration");
                // A following note of duration 1, 2 or 4 ends the series; any other duration, such
                // as 8, continues it.
                if (durationOfNextSibling.equals("1") || durationOfNextSibling.equals("2") || durationOfNextSibling.equals("4"))
                    return true;
                else
                    return false;
            }
            else
                return true;
        }
    }

    /**
     * Determines if this Element begins a beaming series, judging by the
     * note or rest that comes before it (or before its enclosing chord).
     */
    public boolean isFirstNoteInBeamingSeries(Element e1)
    {
        // Mirrors isLastNoteInBeamingSeries, but looks backwards. A series starts after nothing,
        // after a rest, after a whole-beat position, or after a note of duration 1, 2 or 4.
        Element previousSiblingNodeOfe1 = (Element)e1.getPreviousSibling();

        // For a note in a chord, look at what comes before the enclosing chord
        if (((Element)e1.getParentNode()).getTagName().equals("chord"))
            previousSiblingNodeOfe1 = (Element)((Element)e1.getParentNode()).getPreviousSibling();

        if (previousSiblingNodeOfe1 != null)
        {
            if (previousSiblingNodeOfe1.getTagName().equals("rest"))
                return true;
            else if (previousSiblingNodeOfe1.getTagName().equals("chord"))
                previousSiblingNodeOfe1 = (Element)previousSiblingNodeOfe1.getFirstChild();

            double notePlacementInBar = getNotePlacementInBar(previousSiblingNodeOfe1.getAttribute("id"));
            if (notePlacementInBar == 1 || notePlacementInBar == 2 || notePlacementInBar == 3 || notePlacementInBar == 4)
                return true;
            else
            {
                // A duration that is not an integer throws NumberFormatException here.
                Integer duration = new Integer(previousSiblingNodeOfe1.getAttribute("duration"));
                if (duration.intValue() == 1 || duration.intValue() == 2 || duration.intValue() == 4)
                    return true;
                else
                    return false;
            }
        }
        else
            return true;
    }

    /**
     * Checks only earlier siblings that lie exactly half a line away. A neighbour counts only if
     * it is not itself displaced. For notes at y, y+0.5h and y+h, the second is displaced, so the
     * third is not.
     */
    public boolean isAnotherNoteDrawnOnTopOf(Element e1)
    {
        Element sibling = (Element)e1.getPreviousSibling();
        double desiredY = calcYPosition(e1.getAttribute("value"), e1.getAttribute("octave"), myDom.getClef());
        while (sibling != null)
        {
            double siblingY = calcYPosition(sibling.getAttribute("value"), sibling.getAttribute("octave"), myDom.getClef());
            if (siblingY + .5*lineHeight == desiredY || siblingY - .5*lineHeight == desiredY)
            { // an adjacent note; it only counts if it is not itself drawn on top of another note
                if (isAnotherNoteDrawnOnTopOf(sibling))
                    sibling = (Element)sibling.getPreviousSibling();  // then we don't care, and continue to loop through the notes
                else
                    return true;  // yup, we found a note on top, so return true
            }
            else
                sibling = (Element)sibling.getPreviousSibling();
        }
        return false;  // if we get to this point, we can't have found a note drawn on top of this note
    }

    public double calcYPosition(String note, String octave, String clef)
    {
        double yPosition = 0.0;
        double noteOffset = 0.0;
        double octaveOffset = 0.0;

        // assign the appropriate note offset
        if (note.equals("a")) noteOffset = 4.0;
        else if (note.equals("b")) noteOffset = 3.0;
        else if (note.equals("c")) noteOffset = 9.0;
        else if (note.equals("d")) noteOffset = 8.0;
        else if (note.equals("e")) noteOffset = 7.0;
        else if (note.equals("f")) noteOffset = 6.0;
        else if (note.equals("g")) noteOffset = 5.0;

        // assign the appropriate octave offset
        if (octave.equals("0")) octaveOffset = 4.0;
        else if (octave.equals("1")) octaveOffset = 3.0;
        else if (octave.equals("2")) octaveOffset = 2.0;
        else if (octave.equals("3")) octaveOffset = 1.0;
        else if (octave.equals("4")) octaveOffset = 0.0;
        else if (octave.equals("5")) octaveOffset = -1.0;
        else if (octave.equals("6")) octaveOffset = -2.0;
        else if (octave.equals("7")) octaveOffset = -3.0;
        else if (octave.equals("8")) octaveOffset = -4.0;

        if (clef.equals("bass"))
        {
            noteOffset += 2.0;
            octaveOffset -= 2.0;
        }

        // Each staff step is half a line, and an octave is 7 steps. Offsets fall from c (9) to b
        // (3), so the octave number changes at c. Treble b4 gives locY+1.5h and c4 gives
        // locY+4.5h. Bass adds 2 steps and subtracts two octaves, so d3 gives locY+1.5h, the
        // middle line that b4 gives in treble. An unknown note or octave contributes 0.
        yPosition = (DrawingArea.locY + (noteOffset * (.5 * lineHeight)) + (7 * (.5 * lineHeight) * octaveOffset));
        return yPosition;
    }
}
