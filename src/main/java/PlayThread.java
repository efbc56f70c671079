/*
 * Runs `myDom.playScore()` on its own thread so that playback does not block the caller. A
 * `QTException` from playback is only printed.
 */
import quicktime.QTException;
import quicktime.std.music.MusicData;

public class PlayThread extends Thread 
{
    private MyDom myDom;
    private DrawingArea drawingArea;
    private MusicData scoreMusic;


    /** Creates a new instance of PlayThread */
    public PlayThread(MyDom myDom, DrawingArea drawingArea) 
    {
        this.myDom = myDom;
        this.drawingArea = drawingArea;
   
    }

    
    /**
     * Invoked on the new thread by `Thread.start()`; the thread ends when `playScore` returns or
     * throws.
     */
    public void run() 
    {
        try
        {
            myDom.playScore();
        }
        catch (QTException e) { e.printStackTrace(); }
        
    }
    
    
    public MusicData getScoreMusic() 
    {
        return scoreMusic;
    }
    
    
}
