import javax.speech.Central;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the applet host (the browser's Java Plug-in): registers the FreeTTS engine and
 * voice with javax.speech, creates JScoreML, calls init() and start(), and shows it in a window.
 */
public class AppletHost {

    public static void main(String[] args) throws Exception {
        registerSpeech();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JScoreML applet = new JScoreML();
                applet.init();
                applet.start();
                JFrame frame = new JFrame("JScoreML");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(applet);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    static void registerSpeech() throws Exception {
        System.setProperty("freetts.voices", "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory");
        Central.registerEngineCentral("com.sun.speech.freetts.jsapi.FreeTTSEngineCentral");
    }
}
