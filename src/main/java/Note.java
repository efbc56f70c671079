/**
 * Holds one note's data: a scale index resolved through the scale array from Scale, plus octave,
 * duration, acciaccatura text, dynamic and a dotted flag. The index -1 marks an undefined note,
 * for which getValue returns an empty string. Octave and duration are Integer objects, so they
 * stay null until their setters run.
 */
public class Note implements Scale
{
	/**
	 * Starts at 0, not -1, so a new Note counts as defined until setValue(-1) is called.
	 */
	private int value;
        private Integer octave;//must be integer as often null
        //this allows null
        private String acciaccatura;
        private Integer duration;
        private String point;
        private String dynamic;
        private boolean dotted = false;
        
	/**
	 * Constructor for the Note object
	 */
	public Note ()
	{
            // Acciaccatura and dynamic start empty rather than null.
            acciaccatura = "";
            dynamic = "";
	}

        public void setValue (int value)
	{
            this.value = value;
	}

	public String getValue ()
        {
            // For example, value 2 returns scale[2], while -1 returns "".
            if (isDefined())
                    return scale[value];
            return "";
	}

        public void setIsDotted (boolean dotted)
        {
            this.dotted = dotted;       
        }
        
        public boolean isDotted ()
        {
            return dotted;
        }
        
        public String getDynamic ()
        {
            return dynamic;
        }
        
        public void setDynamic (String dynamic)
        {
            this.dynamic = dynamic;
        }
        
        
        public int getScaleValue ()
        {
            return value;
        }
        
        public boolean isDefined ()
	{
            if (value == -1)
                return false;
            return true;
	}
        
        public void setOctave (int octave)
        {
            this.octave = new Integer(octave);
        }
        
        public Integer getOctave ()
        {
            return octave;
        }
        
        public void setAcciaccatura (String acciaccatura)
        {
            this.acciaccatura = acciaccatura;
        }
        
        public String getAcciaccatura ()
        {
            return acciaccatura;
        }        
        
        public void setDuration (int duration)
        {
            this.duration = new Integer(duration);
        }
        
        public Integer getDuration ()
        {
            return duration;
        }
}
