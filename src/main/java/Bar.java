/**
 * Defines a Bar object.
 */
public class Bar {

    /**
     * Holds info about the length of this bar.
     */
    private float barLength;

    /**
     * Time numerator; a bar counts as full when its accumulated length equals this exactly.
     */
    private float numBeatsInaBar;

    private float timeDen;

    /**
     * Constructor
     * @param numBeatsInaBar time numerator
     * @param timeDen time denominator
     */
    public Bar(float numBeatsInaBar, float timeDen)
    {
        this.numBeatsInaBar = numBeatsInaBar;
        this.timeDen = timeDen;
        barLength = 0;
    }

    /**
     * Clears only the length; numerator and denominator are kept.
     */
    public void reinitialize()
    {
        barLength = 0;
    }

    /**
     * Tells the length of the bar.
     * @returns the length of the bar
     */
    public float getLength()
    {
        return barLength;
    }

    public void setLength(float x)
    {
        barLength = x;
    }

    /**
     * Tells if the bar is full.
     * @returns true iff the barLength == numBeatsInaBar
     */
    public boolean isFull()
    {
        // Exact float comparison. Lengths built from binary fractions such as 0.5 and 0.25 add up
        // exactly; other fractions may not.
        if (barLength == numBeatsInaBar)
            return true;
        else
            return false;
    }

    /**
     * Tells if the bar is too full.
     * @returns true iff the barLength > numBeatsInaBar
     */
    public boolean isTooFull()
    {
        if (barLength > numBeatsInaBar)
            return true;
        else
            return false;
    }

    public float getNumBeatsInaBar()
    {
        return numBeatsInaBar;
    }

    /**
     * Add the length of a note to the bar's existing length.
     * @param noteValue the value of the note; timeDen / noteValue is added
     */
    public void addLength(float noteValue)
    {
        // Length is counted in units of the time denominator. With timeDen 4, a noteValue of 4
        // adds 1 and a noteValue of 8 adds 0.5. A noteValue of 0 makes the length infinite.
        barLength += (timeDen / noteValue);
    }

    /**
     * Subtract the length of a note from the bar's existing length.
     * @param noteValue the value of the note; timeDen / noteValue is subtracted
     */
    public void subtractLength(float noteValue)
    {
        barLength -= (timeDen / noteValue);
    }

    /**
     * Sets the time numerator.
     * @param x the new time numerator
     */
    public void setNumBeatsInaBar(float x)
    {
        numBeatsInaBar = x;
    }

    /**
     * Sets the time denominator.
     */
    public void setTimeDen(float x)
    {
        timeDen = x;
    }

    public float getTimeDen()
    {
        return timeDen;
    }

    /**
     * Sets the bar length to that of a full bar.
     */
    public void setEndOfBarLength()
    {
        // Forces the bar to read as full: isFull returns true and isTooFull returns false.
        barLength = numBeatsInaBar;
    }

    public String getStringValueOfLength()
    {
        return (new Float(barLength)).toString();
    }
}
