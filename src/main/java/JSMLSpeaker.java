import java.security.AccessControlException;
import java.util.Locale;

import javax.speech.Central;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerModeDesc;
import javax.swing.JOptionPane;

/**
 * Class to handle the text to speech of screen reader.  Note that this uses the IBM speech synthesizer (AKA via voice) as a text to speech enginge for reading text in Java.
 *
 */
public class JSMLSpeaker {
    
    
    /**
     * Stays null when the security check fails or the synthesizer can not be made ready, so
     * callers can test isSynthesizerNull before speaking.
     */
    private Synthesizer synth;
    

    /**
     * Default contructor for the class.  Does the initial allocating and resuming of the text-to-speech synthesizer.
     */
   public JSMLSpeaker () {
	
	try {
	    
	    synth = Central.createSynthesizer(new SynthesizerModeDesc(Locale.ENGLISH));
	    // The synthesizer must hold its engine resources before it can be resumed and speak.
	    synth.allocate();
	    synth.resume();
	    
	
	} catch (AccessControlException se) {
	    
	    JOptionPane.showMessageDialog(null, "Security Exception caught! \nApplet requires access to files on your hard drive. If you wish to enable this feature, enter the security policy defined at \n http://scoreml-docs.example/music/JScoreML_HOWTO.html in your Java Plug-in run time parameter.", "Error",  JOptionPane.ERROR_MESSAGE);
	    
	    // Set to null explicitly so that isSynthesizerNull reports the failure.
	    synth = null;
	    
	} catch (NullPointerException ne) {
	    
	    JOptionPane.showMessageDialog(null, "Null Pointer caught! \nApplet requires access to your screen reader init files. This error has as of yet been unfixed due to applet security checks(?).", "Error",  JOptionPane.ERROR_MESSAGE);
	    
	} catch (Exception e) {
	    
	    JOptionPane.showMessageDialog(null, "Error in initializing text-to-speech reader.  IBM's ViaVoice is required", "Error",  JOptionPane.ERROR_MESSAGE);
	    // A synthesizer that could not be allocated or resumed can not speak either.
	    synth = null;
	    
	}
    }
    
    public boolean isSynthesizerNull () {
	
	if (synth == null) {
	    return true;
	}
	return false;
    }
    
    
    /**
     * A method that reads a string of text.
     *
     * @param theString The string to be read by the voice
     *
     */
    public void speakString (String theString) {
	
	try {
	    
	    
	    // Queued speech is cancelled first so the newest text interrupts stale announcements
	    // instead of waiting behind them.
	    if (synth.testEngineState(Synthesizer.QUEUE_NOT_EMPTY))
		synth.cancelAll();
	    
	    // Errors here are only printed, so a speech failure never interrupts editing.
	    synth.speak(theString, null);
	    
	} catch (Exception e) {e.printStackTrace();}
	
    }
    


}
