/*
 * Keeps a music score as an in-memory DOM tree shaped jscore > song > staff > section > bar >
 * single, where each single holds note, rest and chord elements and each chord holds notes. The
 * field current points at the single of the last bar, or at an open chord, and the add methods
 * append there. Notes, chords and bars must therefore be added in score order, and addChord must
 * follow the note it wraps. Selection methods hit-test screen points against the x and y fields
 * parsed from each event's id, and the editing methods act on that selection while keeping the
 * event counters and the shared Bar length in step. Playback walks the same tree bar by bar,
 * either sounding notes live on a QuickTime note channel or encoding them as music events in a
 * temporary movie.
 */
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.sound.SoundConstants;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.MusicDescription;
import quicktime.std.movies.media.MusicMedia;
import quicktime.std.music.MusicData;
import quicktime.std.music.NoteChannel;
import quicktime.std.music.NoteRequest;
import quicktime.std.music.ToneDescription;
import quicktime.util.QTHandleRef;

/**
 * One instance owns one score. changeTimeSignature swaps document, root, section and current over
 * to a rebuilt tree, so element references obtained before that call refer to the discarded tree.
 */
public class MyDom implements Scale, StdQTConstants, SoundConstants {

	/**
	 * Every element appended to the score must be created by this document, since DOM refuses
	 * nodes from another document; changeTimeSignature replaces it.
	 */
	private Document document;
	/**
	 * Shared length tracker for the bar being entered. deleteNode subtracts from it, and
	 * changeTimeSignature resets its time signature and length.
	 */
	private Bar bar;
	private ErrorMsg errorMsg;
	private DrawingArea drawingArea;
	/**
	 * Receives the spoken text built by speakFocusNode.
	 */
	private ScreenReader screenReader;
	boolean compress = false;
	/**
	 * The four event counters matter only for sizing the MusicData buffer in makeMusicMovie. Every
	 * edit that adds, removes or moves a note, chord or rest adjusts them.
	 */
	private int numNoteEvent;
	private int numNoteInChordEvent;
	private int numChordEvent;
	private int numRestEvent;

	/**
	 * Flag read by setDraggingLegato. A value of 1 lets the next drag from a rest show its error;
	 * 0 means the error was already shown during this drag. setFocusNode sets it back to 1.
	 */
	private Integer draggingError;

	private Element root;
	/**
	 * Insertion point: the single of the last bar, or a chord between addChord and endChord.
	 */
	private Element current;
	/**
	 * The one section element. Time signature, key signature and clef accessors all read it, and
	 * its parent staff holds the instrument.
	 */
	private Element section;
	/**
	 * Set by the focus and navigation methods and cleared after most edits. playScore temporarily
	 * points it at each sounding event so the repaint highlights it.
	 */
	private Element selectedNode; // A selected note/rest/event has focus on it. 
	private Element storeSelectedNode;
	private Element playNode;
	/* barNum is the id for the next new bar. 
	 * It is assigned to the "id" attribute of 
	 * a new bar tag and increased by 1 each 
	 * time a bar is created.
	 */
	Integer barNum = new Integer(1);
	/**
	 * Replaced with fresh instances by changeTimeSignature.
	 */
	DocumentBuilderFactory factory;
	DocumentBuilder builder;

	/**
	 * Notes that playScore has started but not yet stopped, namely chord members and tied notes.
	 * isSelectedNote treats them as selected so they are highlighted together.
	 */
	private LinkedList legatoOrChordList;
	/**
	 * Scale used by the hit tests in setFocusNode and setLegato, both for the row height and for
	 * the size of a note's hit box.
	 */
	private double lineHeight;
// ****************************************************************** BEG contructor
	public MyDom(Bar bar, ErrorMsg errorMsg, ScreenReader screenReader) {
		this.bar = bar;
		this.errorMsg = errorMsg;
		this.screenReader = screenReader;
		factory = DocumentBuilderFactory.newInstance();
		legatoOrChordList = new LinkedList();
		numNoteEvent = 0;
		numRestEvent = 0;
		numNoteInChordEvent = 0;
		numChordEvent = 0;
		draggingError = new Integer(1);

		try {
			builder = factory.newDocumentBuilder();

			//Build a error handler to cope SAXException.
			builder.setErrorHandler(new ErrorHandler() {
				public void fatalError(SAXParseException e) throws SAXException {
				}

				public void error(SAXParseException e) throws SAXParseException {
					throw e;
				}

				public void warning(SAXParseException e) throws SAXParseException {
					System.out.println("** Warning" + ", line " + e.getLineNumber() + ", uri " + e.getSystemId());
					System.out.println("   " + e.getMessage());
				}
			});
			// Builds the default score: 96 bpm, instrument 1, treble clef, 4/4, no sharps or
			// flats, and one empty bar with id 1, after which barNum is 2.
			document = builder.newDocument();
			selectedNode = null;
			root = document.createElement("jscore");
			document.appendChild(root);
			current = root;
			Element song = document.createElement("song");
			song.setAttribute("bpm", "96");
			current.appendChild(song);

			// getFirstChild reaches the element just appended because each new element is its
			// parent's only child.
			current = (Element) current.getFirstChild(); // song
			Element staff = document.createElement("staff");
			staff.setAttribute("instrument", "1");
			current.appendChild(staff);

			current = (Element) current.getFirstChild(); // staff
			section = document.createElement("section");
			section.setAttribute("clef", "treble");
			section.setAttribute("time_num", "4");
			section.setAttribute("time_den", "4");
			section.setAttribute("sharps", "none");
			section.setAttribute("flats", "none");
			current.appendChild(section);

			current = (Element) current.getFirstChild();
			Element firstBar = document.createElement("bar");
			firstBar.setAttribute("id", barNum.toString());
			barNum = new Integer(barNum.intValue() + 1);
			current.appendChild(firstBar);

			current = (Element) current.getFirstChild();
			Element single = document.createElement("single");
			current.appendChild(single);

			// returns the current pointer back to the single tag.
			current = (Element) current.getFirstChild();

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}
	}
// ****************************************************************** END contructor
// *********************************************************************************
	public void setLineHeight(double lineHeight) {
		this.lineHeight = lineHeight;
	}
	
	public String getTimeSigNum(){
		return section.getAttribute("time_num");
	}
	
	public String getTimeSigDen(){
		return section.getAttribute("time_den");
	}
	
	/**
	 * Unset key signatures hold the text none, as written here by the constructor and by
	 * updateSharps and updateFlats.
	 */
	public String getKeySigSharps(){
		return section.getAttribute("sharps");
	}
	
	public String getKeySigFlats(){
		return section.getAttribute("flats");
	}
	
	/**
	 * Assumes the song element is root's first child, which both the constructor and
	 * changeTimeSignature build.
	 */
	public void updateSongTitle(String title) {
		Element song = (Element) root.getFirstChild();
		song.setAttribute("title", title);
	}

	public void updateSongAuthor(String author) {
		Element song = (Element) root.getFirstChild();
		song.setAttribute("author", author);
	}

	public void updateSongBpm(String bpm) {
		Element song = (Element) root.getFirstChild();
		song.setAttribute("bpm", bpm);
	}

	public String getSongBpm() {
		Element song = (Element) root.getFirstChild();
		return song.getAttribute("bpm");
	}
	
	/**
	 * Only relabels the section and leaves existing bars as they are; changeTimeSignature is what
	 * re-splits events into bars.
	 */
	public void updateSongTime(String timeNum, String timeDen) {
		section.setAttribute("time_num", timeNum);
		section.setAttribute("time_den", timeDen);
	}

	/**
	 * Climbs two levels from current, so it must be called while current is a single, not inside
	 * an open chord (call endChord first). The new bar takes the next barNum, and current moves to
	 * its single.
	 */
	public void addNewBar() {
		current = (Element) current.getParentNode(); // from 'single' to 'bar'
		current = (Element) current.getParentNode(); // from 'bar' to 'section'
		Element bar = document.createElement("bar");
		bar.setAttribute("id", barNum.toString());
		barNum = new Integer(barNum.intValue() + 1);
		current.appendChild(bar);
		current = (Element) current.getLastChild();

		Element single = document.createElement("single");
		current.appendChild(single);

		// returns the current pointer back to the single tag.
		current = (Element) current.getFirstChild();
	}

	/**
	 * Appends at current, so the note lands in the open chord if there is one, otherwise in the
	 * last bar's single; which counter is bumped depends on that. The id gets the given position
	 * after the x_y_ prefix.
	 */
	public void addNote(Note note, String id) {
		Element v = document.createElement("note");
		v.setAttribute("value", note.getValue());
		v.setAttribute("octave", note.getOctave().toString());
		v.setAttribute("duration", note.getDuration().toString());

		// Empty accidental and dynamic strings are left out, so tests elsewhere can compare the
		// attribute against an empty string.
		if (!note.getAcciaccatura().equals("") )
			v.setAttribute("acciaccatura", note.getAcciaccatura());
		if (note.isDotted())
			v.setAttribute("point", "single");
		if (!note.getDynamic().equals("") )
			v.setAttribute("dynamic", note.getDynamic());

		v.setAttribute("id", "x_y_" + id );	//x,y are reserved.
		current.appendChild(v);
		if (current.getTagName().equals("chord")){ 
				numNoteInChordEvent++;
		}	
		else{
			numNoteEvent++;
		}	
	}

	/**
	 * Walks parents from current until it reaches a bar element and returns that bar's id.
	 */
	private String getCurrentBarId(){
			Element tempCurrent = current;
			while(!tempCurrent.getNodeName().equals("bar"))
				tempCurrent = (Element) (tempCurrent.getParentNode());
			return tempCurrent.getAttribute("id");
	}
	/**
	 * Wraps the last appended event in a new chord. The note is removed, the chord is appended in
	 * its place, and the note becomes the chord's first child. current stays on the chord, so
	 * later addNote calls join it until endChord. The counters move one event from plain notes to
	 * chord notes and count one more chord.
	 */
	public void addChord() {
		Element chord = document.createElement("chord");
		Element note = (Element) current.removeChild(current.getLastChild());
		current.appendChild(chord);
		current = (Element) current.getLastChild();
		current.appendChild(note);
		numNoteEvent--;
		numNoteInChordEvent++;
		numChordEvent++;
	}

	/**
	 * Steps from the chord back to its single; call it only while a chord is open.
	 */
	public void endChord() {
		current = (Element) current.getParentNode();
	}

	/**
	 * Compares only value and octave with current's last child, ignoring accidental and duration.
	 * current must have at least one child.
	 */
	public boolean isSameAsLastChild(Note note) {
		Element node = (Element) current.getLastChild();
		if (node.getAttribute("value").equals(note.getValue()))
			if (node.getAttribute("octave").equals(note.getOctave().toString()))
				return true;
		return false;
	}

	public boolean isCurrentlyInChord() {
		if (current.getNodeName().equals("chord"))
			return true;
		return false;
	}

	/**
	 * Scans the children of current and is meant to be called while a chord is open. A match on
	 * value and octave means the pitch is already in the chord.
	 */
	public boolean isNoteInChord(Note note) {
		Element node = (Element) current.getFirstChild();
		while (node != null) {
			if (node.getAttribute("value").equals(note.getValue()))
				if (node.getAttribute("octave").equals(note.getOctave().toString()))
					return true;
			node = (Element) (node.getNextSibling());
		}
		return false;
	}

	/**
	 * True only when the duration attribute matches and either both or neither are dotted.
	 * Example: a chord of dotted quarters (duration 4, point single) compared with a plain quarter
	 * gives false.
	 */
	public boolean isSameDurationAsChord(Note note) {
		Element node = (Element) current.getLastChild();
		if (node.getAttribute("duration").equals(note.getDuration().toString())) {
			if(!node.getAttribute("point").equals("")){
				if(note.isDotted())
					return true;
				else
					return false;
			}else{
				if(note.isDotted())
					return false;
				else
					return true;				
			}		
		} else
			return false;
	}

	/**
	 * Outside an open chord this returns false; inside one, it returns true as soon as any note
	 * carries a dynamic.
	 */
	public boolean isDynamicAlreadySetInChord() {
		if (current.getTagName().equals("chord")) {
			Element node = (Element) (current.getFirstChild());
			while (node != null) {
				if (!(node.getAttribute("dynamic").equals("")))
					return true;
				node = (Element) (node.getNextSibling());
			}
		} else
			return false;

		return false;
	}

	/**
	 * An empty count is stored as none, which isAcciaccaturaInChord turns back into an empty
	 * string before matching letters.
	 */
	public void updateSharps(String sharpnum) {
		if (sharpnum.equals(""))
			sharpnum = "none";
		section.setAttribute("sharps", sharpnum);
	}

	public void updateFlats(String flatnum) {
		if (flatnum.equals(""))
			flatnum = "none";
		section.setAttribute("flats", flatnum);
	}

	/**
	 * Respells every note as its enharmonic neighbour. A sharp becomes the flat of the next letter
	 * up, and a flat becomes the sharp of the letter below. Examples: c sharp becomes d flat, and
	 * a flat becomes g sharp. Chords are entered at their first note.
	 */
	public void updateNoteAcciaccatura(){
		// Starts at the first event of the first bar. If the first bar is empty, node is null and
		// nothing changes.
		Element node = (Element)((Element)((Element)section.getFirstChild()).getFirstChild()).getFirstChild();
		while(node != null){
			if(node.getTagName().equals("chord"))
				node = (Element)node.getFirstChild();
			if(node.getTagName().equals("note")){
				if(node.getAttribute("acciaccatura").equals("sharp")){
					node.setAttribute("acciaccatura","flat");
					if(node.getAttribute("value").equals("c"))
						node.setAttribute("value","d");
					else if(node.getAttribute("value").equals("d"))
						node.setAttribute("value","e");
					else if(node.getAttribute("value").equals("f"))
						node.setAttribute("value","g");
					else if(node.getAttribute("value").equals("g"))
						node.setAttribute("value","a");
					else if(node.getAttribute("value").equals("a"))
						node.setAttribute("value","b");
				}else if(node.getAttribute("acciaccatura").equals("flat")){
					node.setAttribute("acciaccatura","sharp");
					if(node.getAttribute("value").equals("d"))
						node.setAttribute("value","c");
					else if(node.getAttribute("value").equals("e"))
						node.setAttribute("value","d");
					else if(node.getAttribute("value").equals("g"))
						node.setAttribute("value","f");
					else if(node.getAttribute("value").equals("a"))
						node.setAttribute("value","g");
					else if(node.getAttribute("value").equals("b"))
						node.setAttribute("value","a");
				}
			}
			
			// Moves to the next sibling; after the last event, to the element after the enclosing
			// chord; otherwise to the first event of the next bar's single. When tempNode was a
			// chord it is moved up to the single, so its parent is the bar.
			if(node.getNextSibling() != null){
				node = (Element)node.getNextSibling();
				continue;
			}else{
				Element tempNode = (Element)node.getParentNode();
				if(tempNode.getTagName().equals("chord"))
					if(tempNode.getNextSibling() != null){
						node = (Element)tempNode.getNextSibling();
						continue;
					}else{
						tempNode = (Element)tempNode.getParentNode();
					}
				if(((Element)tempNode.getParentNode()).getNextSibling() != null)
					node = (Element)((Element)((Element)((Element)tempNode.getParentNode()).getNextSibling()).getFirstChild()).getFirstChild();
				else
					break;
			}
		}	
	}
	
	/**
	 * Counterpart of addNote for rests: only duration, dot and id are stored, and numRestEvent is
	 * counted.
	 */
	public void addRest(Note note, String id) {
		Element v = document.createElement("rest");
		v.setAttribute("duration", note.getDuration().toString());
		if (note.isDotted())
			v.setAttribute("point", "single");
		v.setAttribute("id","x_y_"+id);
		current.appendChild(v);
		numRestEvent++;
	}

	public Element getRoot() {
		return root;
	}

	/**
	 * Checks only the first bar's single. It is empty after construction and after the first bar's
	 * last event has been deleted.
	 */
	public boolean isEmptyScore() {
		Element node = (Element) ((Element) ((Element) section.getFirstChild()).getFirstChild()).getFirstChild();
		if (node == null)
			return true;
		else
			return false;
	}
	
	public boolean isAcciaccaturaInChord(Element chord){
		String sFlat = getKeySigFlats();
		String sSharps = getKeySigSharps();
		if(sFlat.equals("none"))
			sFlat = "";
		if(sSharps.equals("none"))
			sSharps = "";
		if(!chord.getTagName().equals("chord"))
			return false;
		Element node = (Element)chord.getFirstChild();
		while(node != null){
			String value = node.getAttribute("value");
			// A note counts when it has its own accidental, or when its letter occurs in the
			// sharps or flats attribute text. Example: with sharps set to "fc", a plain f in the
			// chord returns true.
			if(!node.getAttribute("acciaccatura").equals(""))
				return true;
			else if(node.getAttribute("acciaccatura").equals(""))// without its own accidental the key signature applies
				if(sFlat.indexOf(value) >=0 || sSharps.indexOf(value) >=0)
					return true;
			node = (Element)node.getNextSibling();
		}
		return false;
	}
	
	/**
	 * Gives the bar enclosing node a score_row one higher than the bar before it.
	 */
	public void incrementCurrentBarScoreRow(Element node){
		Element bar = node;
		while(!bar.getTagName().equals("bar")||bar == null){
			bar = (Element)bar.getParentNode();
		}
		// The first bar is left alone. Any later bar gets one more than its previous sibling,
		// which must already hold a numeric score_row, or the Integer parse throws
		// NumberFormatException.
		if(bar != null && !(bar.getPreviousSibling() == null)){
			Integer scoreRow = new Integer(((Element)bar.getPreviousSibling()).getAttribute("score_row"));
			bar.setAttribute("score_row", new Integer(scoreRow.intValue()+1).toString());
		}
	}
	
	/**
	 * Strips score_row from every bar so rows can be assigned again from the first bar.
	 */
	public void clearScoreRows(){
		Element bar = (Element)section.getFirstChild();
		while(bar != null){
			if(!bar.getAttribute("score_row").equals(""))
				bar.removeAttribute("score_row");
			bar = (Element) (bar.getNextSibling());
		}
	}
	
	/**
	 * With nothing selected, removes the last event at current, like a backspace. With a
	 * selection, turns the selected note into a rest (merging it with neighbouring rests) or
	 * removes it from its chord. In both cases the selection ends up null.
	 */
	public void deleteNode(){
		if(selectedNode == null){
			Element lastNode = (Element)current.getLastChild();
			if(lastNode != null){
				// Parsed before the chord check. Inside a chord, current's last child is a note,
				// so a duration is always present there.
				Integer value = new Integer(lastNode.getAttribute("duration"));
				String tag = lastNode.getTagName();
				// Need to check if we are in chord.
				if(current.getTagName().equals("chord")){
					current.removeChild(lastNode);
					numNoteInChordEvent--;
					// When the removal leaves one note, the chord element is replaced by that note
					// appended to the single, and current returns to the single. The counters move
					// that note back to plain notes.
					if(current.getFirstChild() == current.getLastChild()){
							// only one note is left, so the chord is replaced by that note.
							Element tempChildNode = (Element)(current.getFirstChild());
							Element tempParentNode = (Element)(current.getParentNode());
							tempParentNode.removeChild(current);
							tempParentNode.appendChild(tempChildNode);
							current = tempParentNode;
							numNoteInChordEvent--;
							numChordEvent--;
							numNoteEvent++;   
					}
					return;
				}
				// We are not in chord here.
				// When the last event of a bar is removed, the first bar is kept
				// and any later bar is removed.
				if(lastNode.getPreviousSibling() == null){
						Element tempNode = (Element)((Element)(current.getParentNode())).getParentNode();
						if(current.getParentNode() == tempNode.getFirstChild()){ 
							current.removeChild(lastNode);
							bar.reinitialize();
						}else{
							tempNode.removeChild((Element)(current.getParentNode()));

							// move to the single of the new last bar
							current = (Element)(tempNode.getLastChild());
							current = (Element)current.getLastChild();
							// The previous bar is treated as full through setEndOfBarLength. If
							// that bar ends with a chord, current enters the chord, so the next
							// delete removes its notes one at a time.
							bar.setEndOfBarLength();
							// Test if we should set current pointer to the last child chord ?
							if(((Element)(current.getLastChild())).getTagName().equals("chord"))
								current = (Element)(current.getLastChild());
						}
				}/* if(lastNode.getPreviousSibling() == null) */ else{
						// Removes the event's length from the Bar by passing the duration value
						// and, for a dotted event, twice that value as well. These are the same
						// amounts changeTimeSignature adds for the event.
						if(lastNode.getAttribute("point").equals("single"))
							bar.subtractLength(2*value.floatValue());
						bar.subtractLength(value.floatValue());	// lastNode is the last component of the current bar,
						current.removeChild(lastNode);
						// Test if we should set current pointer to the last child chord ?
						if(((Element)(current.getLastChild())).getTagName().equals("chord"))
							current = (Element)(current.getLastChild());
				}/* if(lastNode.getPreviousSibling() != null) */
				
				// Only the non-chord paths reach this point; the chord path returned above after
				// updating its own counters.
				if(tag.equals("rest"))
					numRestEvent--;
				else if(tag.equals("note"))
					numNoteEvent--; 
			}
		}else{
			Element parent = (Element)selectedNode.getParentNode();
			if(!parent.getTagName().equals("chord")){
				Element next = (Element)selectedNode.getNextSibling();
				// timeValue is the selected event's length in beats, timeDen divided by the
				// duration value. With timeDen 4, a quarter (4) is 1.0 and an eighth (8) is 0.5. A
				// dot adds half of that to tempTotal, counted as already filled.
				Double timeValue = new Double(bar.getTimeDen()/(new Integer(selectedNode.getAttribute("duration")).doubleValue()) );
				double tempTotal = 0.0;
				if(selectedNode.getAttribute("point").equals("single"))
					tempTotal += 0.5*timeValue;
				// Forward merge: following rests are summed into tempTotal, and a longer rest
				// becomes the new target after the run so far is counted. When the sum equals the
				// target, every event from selectedNode up to next is removed and next is doubled.
				// Example with timeDen 4: a quarter note then a quarter rest gives tempTotal 1.0
				// equal to timeValue 1.0, so the note is removed and the rest becomes a half
				// (duration 2).
				while((next != null) && next.getTagName().equals("rest")){
					Double newTimeValue = new Double(bar.getTimeDen()/(new Integer(next.getAttribute("duration")).doubleValue()) );
					if(newTimeValue > timeValue){
						tempTotal += timeValue;
						timeValue = newTimeValue;
					}else
						tempTotal += newTimeValue;
					if( tempTotal == timeValue.doubleValue() ){
						Element tempNext = selectedNode;
						while(tempNext != next){
							tempNext = (Element)selectedNode.getNextSibling();
							parent.removeChild(selectedNode);
							selectedNode = tempNext;
							numRestEvent--;
						}
						selectedNode = next;
						timeValue = new Double(timeValue.doubleValue() * 2);
						// The duration is rebuilt from the doubled beat length, for example 4 /
						// 2.0 = 2. The int cast truncates if the result is not whole.
						selectedNode.setAttribute("duration",new Integer((int)(bar.getTimeDen()/timeValue.doubleValue())).toString());
						tempTotal = 0.0;
					}
					next = (Element)next.getNextSibling();
				}
				// The backward merge works the same way over preceding rests. The surviving
				// earlier rest takes selectedNode's id because the merged rest now ends where the
				// selected event ended.
				Element previous = (Element)selectedNode.getPreviousSibling();
				timeValue = new Double(bar.getTimeDen()/(new Integer(selectedNode.getAttribute("duration")).doubleValue()) );
				tempTotal = 0.0;
				if(selectedNode.getAttribute("point").equals("single"))
					tempTotal += 0.5*timeValue;
				while((previous != null) && previous.getTagName().equals("rest")){
					Double newTimeValue = new Double(bar.getTimeDen()/(new Integer(previous.getAttribute("duration")).doubleValue()) );
					if(newTimeValue > timeValue){
						tempTotal += timeValue;
						timeValue = newTimeValue;
					}else
						tempTotal += newTimeValue;
					if( tempTotal == timeValue.doubleValue() ){
						previous.setAttribute("id",selectedNode.getAttribute("id"));
						Element tempPrevious = selectedNode;
						while(tempPrevious != previous ){
							tempPrevious = (Element)selectedNode.getPreviousSibling();
							parent.removeChild(selectedNode);
							selectedNode = tempPrevious;
							numRestEvent--;
						}
						selectedNode = previous;
						timeValue = new Double(timeValue.doubleValue() * 2);
						selectedNode.setAttribute("duration",new Integer((int)(bar.getTimeDen()/timeValue.doubleValue())).toString());
						tempTotal = 0.0;
					}
					previous = (Element)previous.getPreviousSibling();
				}
				// If no merge swallowed the note, it is replaced in place by a rest of equal
				// duration. A non-dotted note's rest keeps its id.
				if(!(selectedNode.getTagName().equals("rest"))){
					Element rest = document.createElement("rest");
					rest.setAttribute("duration",selectedNode.getAttribute("duration"));					
					numRestEvent ++;
					numNoteEvent--;
					// A dotted note becomes two rests: one of its plain duration, and one of twice
					// the duration value, which is half the length, for the dot.
					if(selectedNode.getAttribute("point").equals("single")){
							Element rest1 =  document.createElement("rest");
							Integer newVal = new Integer(selectedNode.getAttribute("duration"));
							rest1.setAttribute("duration",new Integer(2*newVal.intValue()).toString());
							// rest1 keeps the original note's id; the rest inserted 
							// in front of it gets the id of the earlier position.
							Double oldId = new Double(selectedNode.getAttribute("id").substring(selectedNode.getAttribute("id").lastIndexOf("_")+1) );
							Double restId = new Double(oldId.doubleValue() - (bar.getTimeDen()/(2*newVal.doubleValue())));
							rest.setAttribute("id","x_y_"+restId.toString());
							rest1.setAttribute("id",selectedNode.getAttribute("id"));
							parent.replaceChild(rest1, selectedNode);
							parent.insertBefore(rest,rest1);
							numRestEvent ++;
					}else{
							rest.setAttribute("id",selectedNode.getAttribute("id"));
							parent.replaceChild(rest, selectedNode);
					}
				}
			}else{
				// Removes the note from its chord. A chord left with one note is unwrapped: the
				// note is inserted before the chord and the chord is removed, so the note keeps
				// its place in the bar.
				parent.removeChild(selectedNode);
				numNoteInChordEvent--;
				if(parent.getFirstChild() == parent.getLastChild()){
					// Only one note within the chord, this chord node should be removed.
					Element grandpa = (Element)parent.getParentNode();
					grandpa.insertBefore((Element)parent.getFirstChild(),parent);
					grandpa.removeChild(parent);
					numNoteInChordEvent--;
					numChordEvent--;
					numNoteEvent++;
				}
			}
			selectedNode = null;
		}
	}
	/**
	 * Rebuilds the score into a new document with the new time signature, pouring the existing
	 * events into new bars in order. A new bar starts when the running Bar length equals numBeat,
	 * and false is returned as soon as an event would overflow a bar. Fields are reassigned only
	 * after the loop, so a false return leaves the current score as it was. On success the shared
	 * Bar, barNum, current and section follow the new document; score_row and legato attributes
	 * are not copied.
	 */
	public boolean changeTimeSignature(Integer numBeat, Integer unitBeat) {
		Document songDoc;
		Element songRoot;
		Element s, i, t, b;
		Bar songBar;
		// Id of the bar currently being filled in the new document.
		Integer songBarNum = new Integer(1);

		// songBar tracks lengths in the new layout; the shared bar is only updated once the whole
		// rebuild succeeds.
		songBar = new Bar((float) numBeat.intValue(),
				(float) unitBeat.intValue());

		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();

			//Build a error handler to cope SAXException.
			builder.setErrorHandler(new ErrorHandler() {
				public void fatalError(SAXParseException e) throws SAXException {
				}

				public void error(SAXParseException e) throws SAXParseException {
					throw e;
				}

				public void warning(SAXParseException e) throws SAXParseException {
					System.out.println("** Warning" + ", line " + e.getLineNumber() + ", uri " + e.getSystemId());
					System.out.println("   " + e.getMessage());
				}
			});
			songDoc = builder.newDocument();
			songRoot = songDoc.createElement("jscore");
			songDoc.appendChild(songRoot);

			// songCurrent always be an Element
			Element songCurrent = songRoot;

			s = songDoc.createElement("song");
			// Title and author are copied even when unset, in which case they become empty
			// attributes.
			s.setAttribute("bpm", ((Element) root.getFirstChild()).getAttribute("bpm"));
			s.setAttribute("title", ((Element) root.getFirstChild()).getAttribute("title"));
			s.setAttribute("author", ((Element) root.getFirstChild()).getAttribute("author"));
			songCurrent.appendChild(s);
			songCurrent = (Element) songCurrent.getLastChild(); // song
			i = songDoc.createElement("staff");
			i.setAttribute("instrument",(new Integer(getInstrument()).toString()));
			songCurrent.appendChild(i);
		
			songCurrent = (Element) songCurrent.getLastChild(); // staff
			t = songDoc.createElement("section");
			t.setAttribute("clef", section.getAttribute("clef"));
			t.setAttribute("time_num", numBeat.toString());
			t.setAttribute("time_den", unitBeat.toString());
			t.setAttribute("sharps", section.getAttribute("sharps"));
			t.setAttribute("flats", section.getAttribute("flats"));
			songCurrent.appendChild(t);

			songCurrent = (Element) songCurrent.getLastChild(); // 'section'
			b = songDoc.createElement("bar");
			b.setAttribute("id", songBarNum.toString());
			songCurrent.appendChild(b);

			songCurrent = (Element) songCurrent.getLastChild(); // 'bar'
			songCurrent.appendChild(songDoc.createElement("single"));
			// now get the last single of the last song bar.
			songCurrent = (Element) songCurrent.getLastChild();

			Element oldSongCurrent;
			oldSongCurrent = (Element) section.getFirstChild();

			// Walks the old section. Bar and single elements are entered through their first
			// child, and after the last event of a bar the walk jumps to the next bar element; a
			// null there ends the loop.
			while (oldSongCurrent != null) {

				//Test if a bar node is encountered :
				if (oldSongCurrent.getTagName().equals("bar")) {
					oldSongCurrent = (Element) oldSongCurrent.getFirstChild();
					continue;
				}
				//Test if a single node is encountered :
				if (oldSongCurrent.getTagName().equals("single")) {
					oldSongCurrent = (Element) oldSongCurrent.getFirstChild();
					continue;
				}

				if (oldSongCurrent.getTagName().equals("note")
						|| oldSongCurrent.getTagName().equals("rest")) {
					//Test if we meet the capacity of the bar
					if (songBar.getLength() == numBeat.floatValue() && songBar.getLength() != 0) { // all new bar is 0
						songBar.reinitialize();
						//Next, reset the songCurrent to the parent node of its previous parent node.
						songCurrent = (Element) ((Element) songCurrent
								.getParentNode()).getParentNode();

						songBarNum = new Integer(songBarNum.intValue() + 1);
						songCurrent
								.appendChild(songDoc.createElement("bar"));
						//Get current to bar tag of the last bar.
						songCurrent = (Element) songCurrent.getLastChild();
						songCurrent.setAttribute("id", songBarNum.toString());

						//Add new 'single' tag 
						songCurrent
								.appendChild(songDoc.createElement("single"));
						//Get current to 'single' tag of the last bar
						songCurrent = (Element) songCurrent.getLastChild();

					}

					//Now add the old note or rest into the new song

					int noteValue = (new Integer(oldSongCurrent
							.getAttribute("duration"))).intValue();
					float newNoteValue = (float) noteValue;

					songBar.addLength(newNoteValue); // increment the length for that bar by the value of current note or rest

					// A dotted event adds twice its duration value on top, matching what
					// deleteNode subtracts.
					if (oldSongCurrent.getAttribute("point").equals("single")) {
						songBar.addLength(2 * newNoteValue);
					}

					// The event does not fit in the new bar. The half-built document is dropped,
					// and the old one stays current.
					if (songBar.getLength() > numBeat.floatValue()) {
						return false;
					}

					Element tempNode;
					if (oldSongCurrent.getTagName().equals("note")) {
						tempNode = songDoc.createElement("note");
						tempNode.setAttribute("value", (oldSongCurrent
								.getAttribute("value")));
						tempNode.setAttribute("octave", (oldSongCurrent
								.getAttribute("octave")));
						tempNode.setAttribute("duration", "" + noteValue);
						if (!oldSongCurrent.getAttribute("acciaccatura")
								.equals("") )
							tempNode.setAttribute("acciaccatura", oldSongCurrent
									.getAttribute("acciaccatura"));
						if (!oldSongCurrent.getAttribute("dynamic").equals("") )
							tempNode.setAttribute("dynamic", oldSongCurrent
									.getAttribute("dynamic"));
						if (oldSongCurrent.getAttribute("point").equals("single")) {
							tempNode.setAttribute("point", "single");
						}
					} else {
						tempNode = songDoc.createElement(oldSongCurrent
								.getTagName());
						tempNode.setAttribute("duration", "" + noteValue);
						if (oldSongCurrent.getAttribute("point").equals("single")) {
							tempNode.setAttribute("point", "single");
						}
					}

					// The position field is songBar's running length after this event, while x and
					// y stay as the x_y_ placeholder until they are filled in again.
					tempNode.setAttribute("id","x_y_"+songBar.getStringValueOfLength());

					songCurrent.appendChild(tempNode);

					if (oldSongCurrent.getNextSibling() != null)
						oldSongCurrent = (Element) oldSongCurrent
								.getNextSibling();
					else
						oldSongCurrent = (Element) (((Element) oldSongCurrent
								.getParentNode()).getParentNode())
								.getNextSibling();

				} // note or rest if...
				else if (oldSongCurrent.getTagName().equals("chord")) {

					//Test if we meet the capacity of the bar
					if (songBar.getLength() == numBeat.floatValue() && songBar.getLength() != 0) { // NEW BAR is 0
						songBar.reinitialize();
						//Next, reset the songCurrent to the parent node of its previous parent node.
						songCurrent = (Element) ((Element) songCurrent
								.getParentNode()).getParentNode();

						songBarNum = new Integer(songBarNum.intValue() + 1);
						songCurrent
								.appendChild(songDoc.createElement("bar"));
						songCurrent = (Element) songCurrent.getLastChild();
						songCurrent.setAttribute("id", songBarNum.toString());

						//Add new Node 'single'.
						songCurrent
								.appendChild(songDoc.createElement("single"));
						//get current to 'single' tag of the last bar
						songCurrent = (Element) songCurrent.getLastChild();
					}

					// Remembers the chord element so the walk can resume after it once the chord's
					// notes are copied.
					Element lastSingleNode = oldSongCurrent;
					oldSongCurrent = (Element) oldSongCurrent.getFirstChild();

					// The chord's length comes from its first note, so the capacity check relies
					// on every note sharing that duration, which replaceSelectedNote enforces.
					int noteValue = (new Integer(oldSongCurrent
							.getAttribute("duration"))).intValue();
					float newNoteValue = (float) noteValue;

					songBar.addLength(newNoteValue); // increment the length for
														// that bar by the value
														// of current chord
					if (oldSongCurrent.getAttribute("point").equals("single") )
						songBar.addLength(2 * newNoteValue);
					if (songBar.getLength() > numBeat.floatValue()) {
						return false;
					}

					//Add node 'chord'
					songCurrent.appendChild(songDoc
							.createElement("chord"));
					Element tempNode = (Element) songCurrent
							.getLastChild();

					//Copy every note of the old chord into the new chord.
					while (oldSongCurrent != null) {	//navigate within all children of chord node.

						tempNode = songDoc.createElement("note");
						tempNode.setAttribute("value", (oldSongCurrent
								.getAttribute("value")));
						tempNode.setAttribute("octave", (oldSongCurrent
								.getAttribute("octave")));
						tempNode.setAttribute("duration", "" + noteValue);
						if (!oldSongCurrent.getAttribute("acciaccatura")
								.equals("") )
							tempNode.setAttribute("acciaccatura", oldSongCurrent
									.getAttribute("acciaccatura"));
						if (!oldSongCurrent.getAttribute("dynamic").equals("") )
							tempNode.setAttribute("dynamic", oldSongCurrent
									.getAttribute("dynamic"));
						if (oldSongCurrent.getAttribute("point").equals("single")) {
							tempNode.setAttribute("point", "single");
						}
						// Chord notes get ids of the form bar_value_octave_position rather than
						// the x_y_ placeholder.
						tempNode.setAttribute("id",""+songBarNum+"_"+
											oldSongCurrent.getAttribute("value")+"_"+
											oldSongCurrent.getAttribute("octave")+"_"+
											songBar.getStringValueOfLength());
						songCurrent.getLastChild().appendChild(tempNode);
						
						oldSongCurrent = (Element) oldSongCurrent
								.getNextSibling();
					}

					//oldSongCurrent has run past the last note of the chord,
					// and so we must reset oldSongCurrent to the 'chord' tag. 
					oldSongCurrent = lastSingleNode;
					// Resumes after the chord: its next sibling, or else the next bar element,
					// found through the single's parent.
					if (oldSongCurrent.getNextSibling() != null)
						oldSongCurrent = (Element) oldSongCurrent
								.getNextSibling();
					else
						oldSongCurrent = (Element) (((Element) oldSongCurrent
								.getParentNode()).getParentNode())
								.getNextSibling();

				} // tag 'chord' 

			} // while loop which reads all events of the old section.

			// Reassign all variables
			document = songDoc;
			root = songRoot;
			// Not only current but also section need to reassign.
			section = t;	//reassign the section tag
			// songCurrent is always the last bar's single, so input after the change starts
			// outside any chord.
			current = songCurrent;
			bar.setNumBeatsInaBar((float) numBeat.intValue());
			bar.setTimeDen((float) unitBeat.intValue());
			// Only the total length of the bar needs to be transferred.
			bar.setLength(songBar.getLength());
			// The next new bar follows the last bar of the new document.
			barNum = new Integer(songBarNum.intValue() + 1);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Selects the note or rest drawn at screen point (x, y), or clears the selection when nothing
	 * is hit. The score row comes from y; the scan starts at the first bar whose score_row matches
	 * and continues through later bars. Each event's id is read as x_y_position, with x and y the
	 * drawn coordinates.
	 */
	public void setFocusNode(int x, int y) {
			synchronized(draggingError){
				// Re-arms the rest-tie error for the next drag; see setDraggingLegato.
				draggingError = new Integer(1);
			}
			// Row from y. With lineHeight 10, y = 200 gives (200 − 65) / 140 = 0.96, truncated to
			// 0, so row 1; y = 205 gives exactly 1.0, so row 2.
			Integer row = new Integer((int)((y-65.0)/(14.0*lineHeight))+1);
			// Assumes the section has a bar. Bars without a score_row never match the row.
			Element bar = (Element) section.getFirstChild();
			do{
					if( bar.getAttribute("score_row").equals(row.toString()) ){
							Element child = (Element) ((Element) bar.getFirstChild()).getFirstChild();
							while (child != null) {
								//check if it is a chord here
								if (child.getTagName().equals("chord")) {
									child = (Element) child.getFirstChild();
								}
								// Needs the first two id fields to be integers; a placeholder such
								// as x_y_ would make new Integer throw NumberFormatException.
								String temp = child.getAttribute("id");
								int index = temp.indexOf("_");
								Integer rx = new Integer(temp.substring(0, index));
								Integer ry = new Integer(temp.substring(index+1, temp.lastIndexOf("_")));
								if (child.getTagName().equals("note")) {
									// A note is hit inside the square from (rx, ry) to (rx +
									// lineHeight, ry + lineHeight).
									if ( (x >= rx.intValue()) && (x <= rx.intValue()+(int)lineHeight )) {
										if ((y >= ry.intValue()) && (y <= ry.intValue()+(int)lineHeight )) {
											selectedNode = child;
											speakFocusNode();
											return;
										}
									}
								} else {// inside else just for here
									// A rest is hit within 20 pixels to the right of rx, and from
									// four line heights above ry down to ry.
									if ((x >= rx.intValue()) && (x <= rx.intValue() + 20 )){
										if ((y<=ry.intValue()) && (y>=ry.intValue() - 4*lineHeight )) {
											selectedNode = child;
											speakFocusNode();
											return;
										}
									}
								}
								
								// The scan carries on into later bars whatever their row, and
								// clears the selection after the last bar.
								if (child.getNextSibling() != null)
									child = (Element) child.getNextSibling();
								else {
									Element tempParent = (Element)child.getParentNode();
									if(tempParent.getTagName().equals("chord"))
										if(tempParent.getNextSibling() != null){
											child = (Element)tempParent.getNextSibling();
											continue;
										}else
											tempParent = (Element)tempParent.getParentNode();
									Element bar1 = (Element) ((Element) tempParent.getParentNode()).getNextSibling();
									if (bar1 == null){
										selectedNode = null;
										return;
									}
									else
										child = (Element)((Element) bar1.getFirstChild()).getFirstChild();
								}
							}
							return;
					}else
						bar = (Element)bar.getNextSibling();
			}while	(bar != null);
			selectedNode = null;
	}

	/**
	 * Also true for notes that playScore is holding, so chords and ties are drawn as selected
	 * during playback.
	 */
	public boolean isSelectedNote(Element node) {
		if (node == selectedNode ) 
			return true;
		else if(legatoOrChordList.contains(node))
			return true;
		return false;
	}

	public boolean isANoteSelected() {
		if (selectedNode == null)
			return false;
		return true;
	}

	public void setSelectedNoteToNull() {
		selectedNode = null;
	}

	/**
	 * Requires a selection. Rests are refused, and within a chord only one note may carry a
	 * dynamic, because playback applies a single dynamic to the whole chord. A dynamic already on
	 * the selected note itself is simply replaced.
	 */
	public void setDynamicOnSelectedNote(String dynamic) {
		if (selectedNode.getTagName().equals("rest") ) {
			errorMsg.showError("Can not place a dynamic on a rest");
			return;
		} else if (((Element)selectedNode.getParentNode()).getTagName().equals("chord")) {
			Element node = (Element)((Element)selectedNode.getParentNode()).getFirstChild();
			while (node != null) {
				if (node == selectedNode) {
					node = (Element) node.getNextSibling();
					continue;
				}
				if (node.getAttribute("dynamic").equals("") ) {
					node = (Element) node.getNextSibling();
					continue;
				} else {
					errorMsg.showError("Can not place multiple dynamics within a chord");
					return;
				}
			}
		} 
		selectedNode.setAttribute("dynamic", dynamic);
		// Needs setDrawingArea to have been called.
		drawingArea.repaint();
	}

	/**
	 * With chord true, the note joins the selected note's chord, or forms a new chord with the
	 * selected note, after checks that the duration and dot are equal and the pitch is not
	 * repeated. With chord false, the selected event is replaced by a note of the same or shorter
	 * length, and any leftover time is filled with rests inserted after it. A broken rule shows an
	 * error and returns false; on success the selection is cleared.
	 */
	public boolean replaceSelectedNote(Note currentNote, boolean chord) {
		Element newNode = document.createElement("note");
		newNode.setAttribute("value", currentNote.getValue());
		newNode.setAttribute("octave", currentNote.getOctave().toString());
		newNode.setAttribute("duration", currentNote.getDuration().toString());
		if (!currentNote.getAcciaccatura().equals("") )
			newNode.setAttribute("acciaccatura", currentNote.getAcciaccatura());
		if (currentNote.isDotted())
			newNode.setAttribute("point", "single");

		Element parent = (Element)selectedNode.getParentNode();
		if (chord) {
			if (!selectedNode.getAttribute("duration").equals(newNode.getAttribute("duration"))) {
				errorMsg.showError("All note values in a chord must have the same duration");
				return false;
			} else if(!newNode.getAttribute("point").equals(selectedNode.getAttribute("point"))){
				errorMsg.showError("All note values in a chord must have the same duration");
				return false;
			}else {
				// The copied id resets x and y to the placeholder and keeps the position field.
				newNode.setAttribute("id","x_y_"+selectedNode.getAttribute("id").substring(selectedNode.getAttribute("id").lastIndexOf("_")+1));
				if(parent.getTagName().equals("chord")){
					Element child = (Element) parent.getFirstChild();
					boolean same = false;
					while (child != null) {
						if (child.getAttribute("value").equals(currentNote.getValue()))
							if (child.getAttribute("octave").equals(currentNote.getOctave().toString())){
								same = true;
								break;
							}
						child = (Element) (child.getNextSibling());
					}
					if (!same) {
						parent.appendChild(newNode);
						selectedNode = null;
						numNoteInChordEvent++;
					}
					else {
						errorMsg.showError("A chord can not have identical values (regardless of acciaccatur in this application)");
						return false;
					}
				}else{
					// Turning a lone note into a chord refuses the same value, octave and dot; the
					// duration is already known to be equal.
					if((selectedNode.getAttribute("value").equals(currentNote.getValue())) && 
						(selectedNode.getAttribute("octave").equals(currentNote.getOctave().toString())) &&
						(selectedNode.getAttribute("point").equals(newNode.getAttribute("point"))) ){
							errorMsg.showError("A chord can not have identical values (regardless of acciaccatura in this application)");
							return false;
					}
					// The new chord takes the selected note's place, then receives that note and
					// the new one. The counters move one plain note to two chord notes and count
					// one more chord.
					Node newChord = document.createElement("chord");
					parent.replaceChild(newChord,selectedNode);
					newChord.appendChild(selectedNode);
					newChord.appendChild(newNode);
					selectedNode = null;
					numNoteEvent--;
					numNoteInChordEvent += 2;
					numChordEvent++;
				}
				
				return true;
			}
		} else {
			// Durations are note-value denominators, so a larger number is a shorter note. An 8
			// (eighth) replacing a 4 (quarter) is accepted; a 2 replacing a 4 is refused.
			Integer newDuration = new Integer(newNode.getAttribute("duration"));
			Integer oldDuration = new Integer(selectedNode.getAttribute("duration"));
			if (newDuration.intValue() == oldDuration.intValue()) {
				if(newNode.getAttribute("point").equals(selectedNode.getAttribute("point")) ){
					newNode.setAttribute("id",selectedNode.getAttribute("id"));
					parent.replaceChild(newNode, selectedNode);
					selectedNode = null;
				}else if(selectedNode.getAttribute("point").equals("single")){
					Double oldId = new Double(selectedNode.getAttribute("id").substring(selectedNode.getAttribute("id").lastIndexOf("_")+1) );
					Double newId = new Double(oldId.doubleValue() - (bar.getTimeDen()/(2*oldDuration.doubleValue())) );
					newNode.setAttribute("id","x_y_"+newId.toString());
					Element noteNode = document.createElement("rest");
					Integer noteNodeValue = new Integer(2*oldDuration.intValue());
					noteNode.setAttribute("duration",noteNodeValue.toString());
					noteNode.setAttribute("id",selectedNode.getAttribute("id"));
					parent.replaceChild(noteNode,selectedNode);
					parent.insertBefore(newNode,noteNode);
					selectedNode = null;
					numRestEvent ++;
				}else{
					errorMsg.showError("Replacement note must have equal or shorter duration of the note being replaced");
					return false;
				}
			} else {
				if (newDuration.intValue() > oldDuration.intValue()) {
						// Shorter replacements are refused inside a chord, because chord notes
						// must share one length.
						if(parent.getTagName().equals("chord")){
							errorMsg.showError("Replacement note must have equal or shorter duration of the note being replaced");
							return false;
						}
						// New end position = old end − old length (including its dot) + new length
						// (including its dot). Example, timeDen 4: a quarter ending at 3.0
						// replaced by an eighth gives 3.0 − 1 + 0.5 = 2.5, and the eighth rest
						// added below ends at 3.0.
						Double oldId = new Double(selectedNode.getAttribute("id").substring(selectedNode.getAttribute("id").lastIndexOf("_")+1) );
						Double newId = new Double(oldId.doubleValue() - (bar.getTimeDen()/oldDuration.doubleValue()));
						if(selectedNode.getAttribute("point").equals("single"))
							newId = new Double(newId.doubleValue()- (bar.getTimeDen()/(2*oldDuration.doubleValue())));
						newId = new Double(newId.doubleValue() + (bar.getTimeDen()/newDuration.doubleValue()));
						if(newNode.getAttribute("point").equals("single"))
							newId = new Double(newId.doubleValue() + bar.getTimeDen()/(2*newDuration.doubleValue()));
						newNode.setAttribute("id","x_y_"+newId.toString());
						parent.replaceChild(newNode, selectedNode);
						Node newParent = newNode;
						// The gap is filled with rests of halving length, starting at half the old
						// note. Each pass adds a rest of duration runtime and then doubles
						// runtime, until runtime exceeds the new duration value. Example: a
						// quarter (4) replaced by a sixteenth (16) adds an eighth rest, then a
						// sixteenth rest: 1/16 + 1/8 + 1/16 = 1/4.
						Integer newParentRuntimeDuration = new Integer(oldDuration.intValue() * 2);
						// A dotted new note already covers one extra half step, so its duration
						// value is doubled for the loop bound, and the step equal to its own value
						// is skipped. Example: a quarter replaced by a dotted eighth skips 8 and
						// adds one sixteenth rest: 3/16 + 1/16 = 1/4.
						if(newNode.getAttribute("point").equals("single"))
							newDuration = new Integer(newDuration.intValue() * 2);
						boolean halfNoteRestAdded = false;
						Integer halfOldDuration = new Integer(-1);
						// A dotted old note leaves an extra half of its length to fill, so the
						// first rest at twice its duration value is made twice as long instead.
						// Example: a dotted quarter replaced by an eighth adds one quarter rest:
						// 1/8 + 1/4 = 3/8.
						if(selectedNode.getAttribute("point").equals("single") ){
							Integer oldDurationTest = new Integer(selectedNode.getAttribute("duration"));
							halfOldDuration = new Integer(2*oldDurationTest.intValue());
						}
						// fill the rest of the replaced duration with rests
						while (newDuration.intValue() >= newParentRuntimeDuration.intValue()) {
							if(newNode.getAttribute("point").equals("single")){
								Integer newDurationTest = new Integer(newNode.getAttribute("duration"));
								if(newParentRuntimeDuration.intValue() == newDurationTest.intValue()){
									newParentRuntimeDuration = new Integer(newParentRuntimeDuration.intValue() * 2);
									continue;
								}
							}
							Element restNode = document.createElement("rest");
							if( (newParentRuntimeDuration.intValue() == halfOldDuration.intValue()) && (!halfNoteRestAdded) ){
								restNode.setAttribute("duration", new Integer(
										newParentRuntimeDuration.intValue()/2)
										.toString());
								newId = new Double(newId.doubleValue()+ bar.getTimeDen()/(newParentRuntimeDuration.doubleValue()/2));
								halfNoteRestAdded = true;
							}else{
								restNode.setAttribute("duration", newParentRuntimeDuration.toString());
								newId = new Double(newId.doubleValue()+ bar.getTimeDen()/newParentRuntimeDuration.doubleValue());
							}
							// Each rest goes right after the previously inserted event, or at the
							// end of the parent when nothing follows.
							Element tempNode = (Element) newParent.getNextSibling();
							restNode.setAttribute("id","x_y_"+newId.toString());
							if (tempNode == null)
								parent.appendChild(restNode);
							else
								parent.insertBefore(restNode, tempNode);
							newParent = restNode;
							newParentRuntimeDuration = new Integer(newParentRuntimeDuration.intValue() * 2);
							numRestEvent++;
						}
						selectedNode = null;
						
				} else {
					errorMsg.showError("Replacement note must have equal or shorter duration of the note being replaced");
					return false;		
				}
			}
		}
		return true;
	}

	/**
	 * Completes a tie drag released at (x, y). It finds the note drawn there the same way
	 * setFocusNode does; if the tie is allowed, it stores on the selected note a legato value
	 * barId#noteId naming the target, then moves the selection to the target. Ties within one
	 * chord, across score rows, backwards, or to a rest, and releases past the last bar, clear the
	 * legato instead; releasing on the selected note itself removes it.
	 */
	public void setLegato(int x, int y) {
		if (selectedNode == null)
			return;
		else if(selectedNode.getTagName().equals("rest"))
			return;
		
		Integer row = new Integer((int)((y-65.0)/(14.0*lineHeight))+1);
		Element bar = (Element) section.getFirstChild();
		do{
				if( bar.getAttribute("score_row").equals(row.toString()) ){
						Element child = (Element) ((Element) bar.getFirstChild()).getFirstChild();
						while (child != null) {

							//check if it is a chord here
							if (child.getTagName().equals("chord")) {
								child = (Element) child.getFirstChild();
							}
							String temp = child.getAttribute("id");
							int index = temp.indexOf("_");
							Integer rx = new Integer(temp.substring(0, index));
							Integer ry = new Integer(temp.substring(index+1, temp.lastIndexOf("_")));
							if (child.getTagName().equals("note")) {
								if ((x >= rx.intValue()) && (x <= rx.intValue()+(int)lineHeight )){
									if (((double) y >= ry.doubleValue()) && (y <= ry.intValue()+(int)lineHeight )) {
										if (selectedNode != child) {
											if (((Element)(selectedNode.getParentNode())).getTagName().equals("chord")
												&& (((Element)(child.getParentNode())).getTagName().equals("chord")) )
												if(selectedNode.getParentNode() == child.getParentNode()){
													selectedNode.removeAttribute("legato");
													errorMsg.showError("Can not tie two notes in the same chord together.");
													return;
												}
											Element tempbar1 = (Element)((Element) child.getParentNode()).getParentNode();
											if(!tempbar1.getTagName().equals("bar"))
												tempbar1 = (Element)(tempbar1.getParentNode());
											Element tempbar2 = (Element)((Element) selectedNode.getParentNode()).getParentNode();
											if(!tempbar2.getTagName().equals("bar"))
												tempbar2 = (Element)(tempbar2.getParentNode());
											if( !tempbar2.getAttribute("score_row").equals( tempbar1.getAttribute("score_row") ) ){
												selectedNode.removeAttribute("legato");
												errorMsg.showError("Can not tie two notes on different score bars (in this application)");
												return;
											}else if(x<(new Integer( selectedNode.getAttribute("id").substring( 0,selectedNode.getAttribute("id").indexOf("_")) ).intValue() )){
												selectedNode.removeAttribute("legato");
												errorMsg.showError("Can not tie the selected note to a prior note");
												return;
											}
											// The parent's parent is the bar when the target sits
											// in a single, or the single when it sits in a chord,
											// which then needs one more step up to reach the bar.
											Element parent = (Element)((Element) child.getParentNode()).getParentNode();
											if(parent.getTagName().equals("single"))
													parent = (Element)parent.getParentNode();
											// Example: a target note in bar 3 with id 120_80_2.0
											// gives legato 3#120_80_2.0. Playback compares the
											// part after # with event ids to find where the tie
											// ends.
											selectedNode.setAttribute("legato",parent.getAttribute("id") + "#" + child.getAttribute("id"));
											selectedNode = child;
										} else {
											// Releasing on the selected note itself removes its legato.
											if (!selectedNode.getAttribute("legato").equals("") )
												selectedNode.removeAttribute("legato");
										}
										return;
									}
								}
							} else {// inside else just for here
								if ((x >= rx.intValue()) && (x <= rx.intValue() + 20)) {
									if ((double) y <= ry.doubleValue()
											&& y >= ry.intValue() - 4*lineHeight) {
										selectedNode.removeAttribute("legato");
										errorMsg.showError("Can not tie a note and a rest together");
										return;
									}
								}
							}
							
							if (child.getNextSibling() != null)
								child = (Element) child.getNextSibling();
							else {
								Element tempParent = (Element)child.getParentNode();
								if(tempParent.getTagName().equals("chord"))
									if(tempParent.getNextSibling() != null){
										child = (Element)tempParent.getNextSibling();
										continue;
									}else
										tempParent = (Element)tempParent.getParentNode();
								Element bar1 = (Element) ((Element) tempParent.getParentNode()).getNextSibling();
								if (bar1 == null){
										selectedNode.removeAttribute("legato");
										return;
								}
								else
										child = (Element)((Element) bar1.getFirstChild()).getFirstChild();
							}
						}
						return;
				}else
					bar = (Element)bar.getNextSibling();
		}while(bar != null);
	}
	
	// This method will set the end-id of legato to invalid id.
	//Only when the whole drag is done, can setLegato() finally determine the legatoEndId.
	public void setDraggingLegato(int x, int y){ 
		// During a drag from a note, its legato is set to null#x_y_null with the pointer
		// coordinates in place of x and y. For a rest, the error is shown only once per drag,
		// tracked through draggingError.
		if(selectedNode == null)
			return;
		else if(!selectedNode.getTagName().equals("rest"))
			//the end part is an id-like string "x_y_null"
			if(selectedNode.getTagName().equals("note")){
				Integer currentX = new Integer(x);
				Integer currentY = new Integer(y);
				selectedNode.setAttribute("legato","null#" +currentX.toString()+ "_" 
												+ currentY.toString() + "_null");				
			}
			else{
				return;
			}
		else if (selectedNode != null && selectedNode.getTagName().equals("rest")){
			synchronized(draggingError){
				if(!(draggingError.intValue() == 0)){
					draggingError = new Integer(0);
					errorMsg.showError("Can not tie a rest");
				}else
					return;
			}
			//To avoid display too much dlg
		}else
			return;
	}
	
	/**
	 * Moves the selection one event left, treating each chord note as a stop of its own. It steps
	 * through a chord's notes, goes from a chord's first note to the previous event, and from a
	 * bar's first event to the last event of the previous bar. With no selection it starts at the
	 * last event at current; moving left from the very first event clears the selection.
	 */
	public void setFocusNodeLeft() {
		if (selectedNode == null) {
			selectedNode = (Element)current.getLastChild();
			if (selectedNode.getTagName().equals("chord")) 
				selectedNode = (Element)selectedNode.getLastChild();
		} else {
			Element node = (Element)selectedNode.getPreviousSibling();
			if (node != null) {
				if (node.getTagName().equals("chord")) 
					selectedNode = (Element)node.getLastChild();
				else
					selectedNode = node;
				return;
			} else {
				Element pnode = (Element)selectedNode.getParentNode();
				if(pnode.getTagName().equals("chord"))
					if(pnode.getPreviousSibling() != null){	
							Element tempNodeSibling = (Element)pnode.getPreviousSibling();
							if(tempNodeSibling.getTagName().equals("chord"))
								selectedNode = (Element)tempNodeSibling.getLastChild();
							else
								selectedNode = tempNodeSibling;
							return;
					}
					else
						pnode = (Element)pnode.getParentNode();
				// pnode is now the single, so its parent is the bar, and that bar's previous
				// sibling is the previous bar.
				Element bar = (Element) (((Element) pnode.getParentNode()).getPreviousSibling());
				if (bar == null) {
					selectedNode = null;
					return;
				}
				//go to last node of the previous bar
				Element lastNode = (Element)((Element) bar.getFirstChild()).getLastChild();
				if (lastNode != null)
					if (lastNode.getTagName().equals("chord")) 
						selectedNode = (Element)lastNode.getLastChild();
					else
						selectedNode = lastNode;
			}
		}
	}

	/**
	 * Mirror of setFocusNodeLeft: steps forward through chord notes, into the next event, and on
	 * to the first event of the next bar, clearing the selection after the last event.
	 */
	public void setFocusNodeRight() {
		if (selectedNode == null) {
			// Starts at the first event of the first bar, or stays null when the score is empty.
			selectedNode = (Element)((Element)((Element)section.getFirstChild()).getFirstChild()).getFirstChild();
			if (selectedNode != null)
				if (selectedNode.getTagName().equals("chord")) 
					selectedNode = (Element)selectedNode.getFirstChild();
		} else {
			Element node = (Element)selectedNode.getNextSibling();
			if (node != null){
				if (node.getTagName().equals("chord")) 
					selectedNode = (Element)node.getFirstChild();
				else
					selectedNode = node;
				return;
			}else {
				Element pnode = (Element)selectedNode.getParentNode();
				if(pnode.getTagName().equals("chord"))
					if(pnode.getNextSibling() != null){
							Element tempNodeSibling = (Element)pnode.getNextSibling();
							if(tempNodeSibling.getTagName().equals("chord"))
								selectedNode = (Element)tempNodeSibling.getFirstChild();
							else
								selectedNode = tempNodeSibling;
							return;
					}
					else
						pnode = (Element)pnode.getParentNode();
				// pnode is the single here, so the bar after its parent is the next bar.
				Element bar = (Element) ((Element)pnode.getParentNode()).getNextSibling();
				if (bar == null) {
					selectedNode = null;
					return;
				}
				Element firstNode = (Element)(((Element)bar.getFirstChild()).getFirstChild());
				if (firstNode != null)
					if (firstNode.getTagName().equals("chord")) 
						selectedNode = (Element)firstNode.getFirstChild();
					else
						selectedNode = firstNode;
			}
		}

	}
	
	/**
	 * Example: a dotted f sharp quarter at octave 4 in bar 2, ending at position 3.5, is spoken as
	 * Note. f sharp octave 4. Dotted 1/4 duration. Bar number 2. Beat number 3.5
	 */
	public void speakFocusNode(){
		if (selectedNode != null) {
			Element parent = (Element)selectedNode.getParentNode();
			while(!parent.getTagName().equals("bar"))
				parent = (Element)parent.getParentNode();
			String dotted = "";
			String accidental = "";
			String bar = parent.getAttribute("id");
			String beat = (selectedNode.getAttribute("id")).substring(selectedNode.getAttribute("id").lastIndexOf("_")+1);
			if (selectedNode.getTagName().equals("note") ) {
				if (!selectedNode.getAttribute("point").equals("") )
					dotted = "Dotted";
				if (!selectedNode.getAttribute("acciaccatura").equals("") )
					accidental = " " + selectedNode.getAttribute("acciaccatura");
				screenReader.speakName("Note. " + selectedNode.getAttribute("value") + accidental + " octave " + selectedNode.getAttribute("octave") + ". " + dotted + " 1/" + selectedNode.getAttribute("duration") + " duration." + " Bar number " + bar + ". Beat number " + beat);
				
			} else if (selectedNode.getTagName().equals("rest") ) {
				if (!selectedNode.getAttribute("point").equals("") )
					dotted = "dotted";
				screenReader.speakName("Rest. " + dotted +" 1/" + selectedNode.getAttribute("duration") + " duration."+ " Bar number " + bar + ". Beat number " + beat);
				
			}
		}
	}
	
	/**
	 * Builds a pitch number from letter, octave and accidental. The letters give the octave-4
	 * numbers 60 to 71 in semitone steps, each octave moves the number by 12, and a sharp or flat
	 * moves it by one. Examples: e sharp in octave 5 is 64 + 12 + 1 = 77, and b flat in octave 3
	 * is 71 − 12 − 1 = 58. Unknown letters fall back to c.
	 */
	private int getNoteQTStep(String name, int octave, String acc) {
		int qtstep;

		if (name.equals("c")) {
			qtstep = 60;
		} else if (name.equals("d")) {
			qtstep = 62;
		} else if (name.equals("e")) {
			qtstep = 64;
		} else if (name.equals("f")) {
			qtstep = 65;
		} else if (name.equals("g")) {
			qtstep = 67;
		} else if (name.equals("a")) {
			qtstep = 69;
		} else if (name.equals("b")) {
			qtstep = 71;
		} else {
			qtstep = 60;
		}
		qtstep += (octave - 4) * 12;
		
		if (acc.equals("sharp")) {
			qtstep += 1;
		} else if (acc.equals("flat")) {
			qtstep -= 1;
		}
		return qtstep;
	}

	/**
	 * Plays the score live on a QuickTime note channel, sleeping for each event's length, so the
	 * calling thread is blocked for the whole piece. Each event becomes selectedNode and the
	 * drawing is repainted to highlight it; the earlier selection is restored at the end. Chord
	 * and tie notes are started and kept in legatoOrChordList, then stopped by playing them at
	 * velocity 0 when the chord ends or the tie's end note is reached.
	 */
	public void playScore() throws QTException {

		Element playNodeSaved = selectedNode;  // this for restore purpose.
		Element nodeSection = (Element) section.getFirstChild();
		legatoOrChordList = new LinkedList();
		boolean chord = false;
		boolean legato = false;
		boolean legatoChord = false;
		boolean legatoChordEnd = false;
		// Velocity used until a marking is found; a marking then stays in force for later notes
		// until another replaces it.
		int dynamic = 80;    //0 for off
		int instr = getInstrument();
		// set up the note channel
		NoteChannel ch = new NoteChannel(new NoteRequest(new ToneDescription(instr)));
		Double bpm = new Double(((Element) root.getFirstChild()).getAttribute("bpm"));
		// Milliseconds per beat: at 96 bpm, 60000 / 96 = 625.
		Double onebeat = new Double( (1 / bpm.doubleValue()) * 60 * 1000);
		String endLegato = "none";
		
		while (nodeSection != null) {
			if (nodeSection.getTagName().equals("bar"))
				nodeSection = (Element)nodeSection.getFirstChild();
			if (nodeSection.getTagName().equals("single"))
				nodeSection = (Element)nodeSection.getFirstChild();
			// On entering a chord, the last dynamic found on any of its notes applies to the whole
			// chord.
			if (nodeSection.getTagName().equals("chord")) {
				chord = true;
				nodeSection = (Element)nodeSection.getFirstChild();
				Element child = nodeSection;
				while (child != null) {
					if (!child.getAttribute("dynamic").equals("")) 
						dynamic = getDynamicValue(child.getAttribute("dynamic"));
					child = (Element)child.getNextSibling();
				}
			}
			// A legato attribute starts a tie, and endLegato keeps the id after # of the note
			// where the tie ends.
			if (!nodeSection.getAttribute("legato").equals("")) {
				String legtemp = nodeSection.getAttribute("legato");
				endLegato = nodeSection.getAttribute("legato").substring(legtemp.indexOf("#")+1);
				legato = true;
				if (chord)
					legatoChord = true;
			} 
			selectedNode = nodeSection;
			// Without a drawing area, playback stops at the first event.
			if(drawingArea == null){
					System.out.println("Drawing Area null");
					break;
			}
			drawingArea.repaint(); 
			// The length in beats is timeDen divided by the duration value, times 1.5 when dotted.
			// At 96 bpm with timeDen 4, a dotted eighth is 0.75 beat, or 468.75 ms, truncated to
			// 468 when slept.
			Float duration = new Float(bar.getTimeDen() / (new Float(nodeSection.getAttribute("duration")).floatValue()));
			if (nodeSection.getAttribute("point").equals("single") )
				duration =  new Float(duration.floatValue() * 1.5f);
			Float playDuration = new Float( duration.floatValue()*onebeat.floatValue() );	
			if (nodeSection.getTagName().equals("note")) {
				int qtstep = getNoteQTStep(nodeSection.getAttribute("value"),new Integer(nodeSection.getAttribute("octave")).intValue(),nodeSection.getAttribute("acciaccatura"));
				if (!nodeSection.getAttribute("dynamic").equals("") && !chord) {
					dynamic = getDynamicValue(nodeSection.getAttribute("dynamic"));
				}
				// Plain notes start at once. Inside a tie, a note is struck only if it does not
				// continue the same pitch from the preceding event.
				if (!legato && !legatoChordEnd)
					ch.playNote(qtstep, dynamic); // play note without delay
				else{
					boolean play = true; // true for play it
					// Only notes that do not themselves start a tie are checked against the
					// preceding event. That event is looked up across a chord boundary and, at the
					// start of a bar, in the last event of the previous bar.
					if (nodeSection.getAttribute("legato").equals("") && !legatoChord ){
						// preTagNode is the preceding tag (note, rest or chord)
						Element preTagNode = nodeSection;
						if( ((Element)preTagNode.getParentNode()).getTagName().equals("chord") )
							preTagNode = (Element)preTagNode.getParentNode();
 						preTagNode = (Element)preTagNode.getPreviousSibling();
						if (preTagNode == null) {
							preTagNode = (Element)((Element)nodeSection.getParentNode()).getParentNode();
							if(preTagNode.getTagName().equals("single"))
								preTagNode = (Element)preTagNode.getParentNode();
							preTagNode = (Element)(preTagNode.getPreviousSibling());
							if (preTagNode != null)
								preTagNode = (Element)(((Element)(preTagNode.getFirstChild())).getLastChild());
						}
						if (preTagNode != null){
							if (preTagNode.getTagName().equals("chord")) {
								Element preNote = (Element)preTagNode.getFirstChild();
								while (preNote != null) {
									if (preNote.getAttribute("value").equals(nodeSection.getAttribute("value"))
											&& preNote.getAttribute("octave").equals(nodeSection.getAttribute("octave"))
											&& preNote.getAttribute("acciaccatura").equals(nodeSection.getAttribute("acciaccatura")) ) {
										// The matching pitch is held rather than struck, and the
										// other notes of the preceding chord are silenced and
										// dropped from the list. When the current note is itself
										// in a chord, preceding notes whose pitch also occurs in
										// the current chord keep sounding.
										play = false;
										// The tied note keeps sounding; the other notes of the
										// preceding chord are stopped.
										boolean same = false;
										Element preChordNote = (Element)((Element)preNote.getParentNode()).getFirstChild();
										if( ((Element)nodeSection.getParentNode()).getTagName().equals("chord") ){
											Element chordParent = (Element)nodeSection.getParentNode();
											while(preChordNote != null){
												Element chordNote = (Element)chordParent.getFirstChild();
												while(true){
													if( preChordNote.getAttribute("value").equals(chordNote.getAttribute("value")) &&
														preChordNote.getAttribute("octave").equals(chordNote.getAttribute("octave")) &&
														preChordNote.getAttribute("acciaccatura").equals(chordNote.getAttribute("acciaccatura")) ){
															same = true;
															break;
													}
													if(chordNote.getNextSibling() == null)
															break;
													chordNote = (Element)chordNote.getNextSibling();
												}
												if(!same){
													ch.playNote(getNoteQTStep(preChordNote.getAttribute("value"),new Integer(preChordNote.getAttribute("octave")).intValue(),preChordNote.getAttribute("acciaccatura")), 0);
													legatoOrChordList.remove(preChordNote);
												}
												same = false;
												chordParent = (Element)chordNote.getParentNode();
												preChordNote = (Element)preChordNote.getNextSibling();
											}
											break;
										}
										while(preChordNote != null){
											if( !preChordNote.getAttribute("value").equals(nodeSection.getAttribute("value")) ||
												!preChordNote.getAttribute("octave").equals(nodeSection.getAttribute("octave")) ||
												!preChordNote.getAttribute("acciaccatura").equals(nodeSection.getAttribute("acciaccatura")) ){
													ch.playNote(getNoteQTStep(preChordNote.getAttribute("value"),new Integer(preChordNote.getAttribute("octave")).intValue(),preChordNote.getAttribute("acciaccatura")), 0);
													legatoOrChordList.remove(preChordNote);
											}
											preChordNote = (Element)preChordNote.getNextSibling();
										}
										break;
									}
									preNote = (Element)preNote.getNextSibling();
								}
							}else if (preTagNode.getAttribute("value").equals(nodeSection.getAttribute("value"))
									&& preTagNode.getAttribute("octave").equals(nodeSection.getAttribute("octave"))
									&& preTagNode.getAttribute("acciaccatura").equals(nodeSection.getAttribute("acciaccatura")) ){
								play = false;
							}
						}
					}
					// Before the note is struck, an earlier sounding copy of the same pitch is
					// stopped, so the note restarts.
					if(play){
						Element tempNodeBackUp;
						for(int i = 0; i < legatoOrChordList.size(); i++){
								tempNodeBackUp = (Element)legatoOrChordList.get(i);
								if(nodeSection.getAttribute("value").equals(tempNodeBackUp.getAttribute("value"))
									&& nodeSection.getAttribute("octave").equals(tempNodeBackUp.getAttribute("octave"))
									&& nodeSection.getAttribute("acciaccatura").equals(tempNodeBackUp.getAttribute("acciaccatura")) ){
										ch.playNote(qtstep, 0); // stop the previous same notes.
										break;
								}
						}
						ch.playNote(qtstep, dynamic);}// play note with right dynamic
				}
				// A plain note outside any tie or chord sounds for its length and is then stopped.
				if (!legato && !chord) {
					try { Thread.sleep(playDuration.intValue()); } 
						catch (InterruptedException e) { }
					ch.playNote(qtstep, 0);
				}
				else {
					// Chord and tie notes are left sounding. The thread waits only after a chord's
					// last note, and if no tie is running the whole list is then stopped.
					legatoOrChordList.add(nodeSection);
					if (chord && (nodeSection.getNextSibling() == null) ) { 
						try { Thread.sleep(playDuration.intValue()); } 
							catch (InterruptedException e) { }
						if(!legato){
							while (legatoOrChordList.size() != 0) {
								ch.playNote(getNoteQTStep(((Element) legatoOrChordList.getLast()).getAttribute("value"),
										new Integer(((Element) legatoOrChordList.getLast()).getAttribute("octave")).intValue(),
										((Element) legatoOrChordList.getLast()).getAttribute("acciaccatura")), 0);
								legatoOrChordList.removeLast();
							}
						}							
							chord= false;
							legatoChord = false;
							legatoChordEnd = false;
						}					
					// A tied single note waits here. When the tie's end note is reached, every
					// note in the list is stopped; inside a chord the stop is deferred instead by
					// setting legatoChordEnd.
					if (legato) {
						if (!chord && !(((Element)nodeSection.getParentNode()).getTagName().equals("chord")) ) {
							try { Thread.sleep(playDuration.intValue()); } 
							catch (InterruptedException e) { }
						}
						if (nodeSection.getAttribute("id").equals(endLegato)) {
							if (!chord){
								while (legatoOrChordList.size() != 0) {
										Element tempNode = (Element)legatoOrChordList.getLast();
										if( !( ((Element)(tempNode.getParentNode())).getTagName().equals("chord")) || !chord)
											ch.playNote(getNoteQTStep(tempNode.getAttribute("value"), new Integer(tempNode.getAttribute("octave")).intValue(), tempNode.getAttribute("acciaccatura")), 0);								
										legatoOrChordList.removeLast();
								}
							}else
								legatoChordEnd = true;
							legato = false;
							endLegato = "none";
						}
					}
				}
			} else if (nodeSection.getTagName().equals("rest")) {
				try { Thread.sleep(playDuration.intValue()); } 
				catch (InterruptedException e) { }
			}

			// Advances as the other walks do: next sibling, then past an enclosing chord, then to
			// the next bar.
			if(nodeSection.getNextSibling() != null)
					nodeSection = (Element)nodeSection.getNextSibling();
			else{
					Element tempChordNode = (Element)(nodeSection.getParentNode());
					if(tempChordNode.getTagName().equals("chord"))
							if(tempChordNode.getNextSibling() != null){
								nodeSection = (Element)(tempChordNode.getNextSibling());
								continue;
							}else
								tempChordNode = (Element)tempChordNode.getParentNode();
					Element barTemp = (Element)tempChordNode.getParentNode();
					nodeSection = (Element)barTemp.getNextSibling();
			}
		}
		selectedNode = playNodeSaved; // restore.
		drawingArea.repaint();
	}

	/**
	 * Encodes the score as QuickTime music events and returns a movie stored in a temporary file
	 * that is deleted when the JVM exits. A note event carries pitch, velocity and length, and a
	 * rest event advances time. A plain note therefore gets a note event followed by a rest of its
	 * length, while chord notes get note events only, with one rest after the last of them.
	 * durationMS totals every rest and becomes the sample and track length.
	 */
	public Movie makeMusicMovie() throws QTException  {

		// Time Values
		MusicData md = new MusicData(4 * (numRestEvent+2*numNoteEvent+numNoteInChordEvent+numChordEvent+2));
		// The event buffer above is sized from the counters, times 4. A plain note emits two
		// events (note and rest), a chord note one, each chord one closing rest, and each rest
		// one, with 2 spare; eventCount indexes the events.
		int durationMS = 0;

		Element child = (Element)section.getFirstChild();
		boolean chord = false;
		boolean legato = false;
		boolean legatoChord = false;
		boolean legatoChordEnd = false;
		int dynamic = 80;    //0 for off
		Double bpm = new Double(((Element) root.getFirstChild()).getAttribute("bpm"));
		Double onebeat = new Double( (1 / bpm.doubleValue()) * 60 * 1000);
		String endLegato = "none";
		int eventCount = 0;
		
		while (child != null) {
			if (child.getTagName().equals("bar"))
				child = (Element)child.getFirstChild();
			if (child.getTagName().equals("single"))
				child = (Element)child.getFirstChild();
			// For a chord, a legato on any member marks the whole chord as tied, and the last
			// dynamic found applies to all its notes.
			if (child.getTagName().equals("chord")) {
				chord = true;
				child = (Element)child.getFirstChild();
				
				Element chordNote = child;
				while (chordNote != null) {
					if (!chordNote.getAttribute("legato").equals("")) {
					       String legtemp = chordNote.getAttribute("legato");
					       endLegato = chordNote.getAttribute("legato").substring(legtemp.indexOf("#")+1);
					       legato = true;
					       legatoChord = true;
					} 
					if (!chordNote.getAttribute("dynamic").equals("")) 
						dynamic = getDynamicValue(chordNote.getAttribute("dynamic"));
					chordNote = (Element)chordNote.getNextSibling();
				}
			}
			// A single note's legato is read only when no tie is already running.
			if (!child.getAttribute("legato").equals("") && !legato) {
					       String legtemp = child.getAttribute("legato");
					       endLegato = child.getAttribute("legato").substring(legtemp.indexOf("#")+1);
					       legato = true;
			} 
			
			Float duration = new Float(bar.getTimeDen() / (new Float(child.getAttribute("duration")).floatValue()));
			if (child.getAttribute("point").equals("single") )
				duration =  new Float(duration.floatValue() * 1.5f);
			// durationRest starts at the note's own length in beats and grows over the notes it is
			// tied to.
			Float durationRest = duration;
			Float playDuration = new Float( duration.floatValue()*onebeat.floatValue() );
			
			if (child.getTagName().equals("note")) {
				int qtstep = getNoteQTStep(child.getAttribute("value"),new Integer(child.getAttribute("octave")).intValue(),child.getAttribute("acciaccatura"));
				if (!child.getAttribute("dynamic").equals("") && !chord)
					dynamic = getDynamicValue(child.getAttribute("dynamic"));
					
				// Now with onebeat & other durations we can prepare for the music event edition(md)
				if (!legato && !legatoChordEnd){// If it is not between legato, ...
					// Note length and rest length are both playDuration in milliseconds, so the
					// next event starts as this one ends.
					md.setMusicEvent(eventCount++, MusicData.stuffNoteEvent(1, qtstep, dynamic, playDuration.intValue()));
					if(!chord){
						md.setMusicEvent(eventCount++, MusicData.stuffRestEvent(playDuration.intValue()));
						durationMS = durationMS + playDuration.intValue();
					}
				} 
				else{
					boolean play = true; // false when the note continues a tie from the preceding note
					// As in playScore, a note that does not start a tie is a continuation when the
					// preceding event, or a note of the preceding chord, has the same value,
					// octave and accidental.
					if (child.getAttribute("legato").equals("") && !legatoChord ){
						Element preTagNode = child;
						if( ((Element)preTagNode.getParentNode()).getTagName().equals("chord") )
							preTagNode = (Element)preTagNode.getParentNode();
 						preTagNode = (Element)preTagNode.getPreviousSibling();
						if (preTagNode == null) {
							preTagNode = (Element)((Element)child.getParentNode()).getParentNode();
							if(preTagNode.getTagName().equals("single"))
								preTagNode = (Element)preTagNode.getParentNode();
							preTagNode = (Element)(preTagNode.getPreviousSibling());
							if (preTagNode != null)
								preTagNode = (Element)(((Element)(preTagNode.getFirstChild())).getLastChild());
						}
						if (preTagNode != null){
							if (preTagNode.getTagName().equals("chord")) {
								Element preNote = (Element)preTagNode.getFirstChild();
								while (preNote != null) {
									if (preNote.getAttribute("value").equals(child.getAttribute("value")))
										if (preNote.getAttribute("octave").equals(child.getAttribute("octave")))
											if (preNote.getAttribute("acciaccatura").equals(child.getAttribute("acciaccatura")) ){
												play = false;
												break;
											}
									preNote = (Element)preNote.getNextSibling();
								}
							}
							else if (preTagNode.getAttribute("value").equals(child.getAttribute("value"))
								&& preTagNode.getAttribute("octave").equals(child.getAttribute("octave"))
								&& preTagNode.getAttribute("acciaccatura").equals(child.getAttribute("acciaccatura")) )
									play = false;
						}
					}

					// The note that opens a tie gets a single note event whose length covers the
					// following notes up to the one whose id equals endLegato. The walk also stops
					// at the end of the score, or at a chord that shares a pitch with the tied
					// chord. A struck note whose id is endLegato ends the tie and keeps its own length.
					if(play){
						// Lengthen the note over the following notes it is tied to.
						boolean tied = !child.getAttribute("id").equals(endLegato);
						// node walks forward one event at a time, first stepping out of a chord
						// and, at a bar end, moving into the next bar's first event. Example,
						// timeDen 4: a quarter tied to a following quarter whose id is endLegato
						// gives durationRest 1 + 1 = 2 beats, one note event of 1250 ms at 96 bpm.
						Node node = child;
						while (tied) {
							if (((Element) node.getParentNode()).getTagName().equals("chord"))
								node = node.getParentNode();
							Element nextTag;
							if (node.getNextSibling() == null) {
								Node nextBar = ((Element) ((Element) node.getParentNode()).getParentNode()).getNextSibling();
								if (nextBar == null)
									break;
								nextTag = (Element) ((Element) nextBar.getFirstChild()).getFirstChild();
							} else
								nextTag = (Element) node.getNextSibling();
							Node following = nextTag;
							// When the next event is a chord, its notes are scanned for the tied
							// pitch and for the end id; the chord's length is then read from its
							// last note.
							if (nextTag.getTagName().equals("chord")) {
								Element nextNote = (Element) nextTag.getFirstChild();
								boolean sameNote = false;
								while (true) {
									if (nextNote.getAttribute("value").equals(child.getAttribute("value"))
											&& nextNote.getAttribute("octave").equals(child.getAttribute("octave"))
											&& nextNote.getAttribute("acciaccatura").equals(child.getAttribute("acciaccatura")))
										sameNote = true;
									if (nextNote.getAttribute("id").equals(endLegato))
										tied = false;
									if (nextNote.getNextSibling() == null)
										break;
									nextNote = (Element) nextNote.getNextSibling();
								}
								// If the chord lacks the tied pitch but shares some pitch with
								// this note's own chord, the tie stops there; otherwise the
								// chord's length is added.
								if (!sameNote) {
									if (((Element) nextNote.getParentNode()).getTagName().equals("chord")) {
										Element nextChordNote = (Element) ((Element) nextNote.getParentNode()).getFirstChild();
										Element chordNote = (Element) ((Element) child.getParentNode()).getFirstChild();
										boolean shared = false;
										while (chordNote != null) {
											while (true) {
												if (nextChordNote.getAttribute("value").equals(chordNote.getAttribute("value"))
														&& nextChordNote.getAttribute("octave").equals(chordNote.getAttribute("octave"))
														&& nextChordNote.getAttribute("acciaccatura").equals(chordNote.getAttribute("acciaccatura"))) {
													shared = true;
													break;
												}
												if (nextChordNote.getNextSibling() == null)
													break;
												nextChordNote = (Element) nextChordNote.getNextSibling();
											}
											if (shared)
												break;
											chordNote = (Element) chordNote.getNextSibling();
											nextChordNote = (Element) ((Element) nextChordNote.getParentNode()).getFirstChild();
										}
										if (shared)
											tied = false;
										else {
											durationRest = new Float(durationRest.floatValue() + bar.getTimeDen()
													/ new Float(nextChordNote.getAttribute("duration")).floatValue());
											if (nextChordNote.getAttribute("point").equals("single"))
												durationRest = new Float(durationRest.floatValue() + bar.getTimeDen()
														/ (new Float(nextChordNote.getAttribute("duration")).floatValue() * 2.0f));
										}
									}
								} else {
									durationRest = new Float(durationRest.floatValue() + bar.getTimeDen()
											/ new Float(nextNote.getAttribute("duration")).floatValue());
									if (nextNote.getAttribute("point").equals("single"))
										durationRest = new Float(durationRest.floatValue() + bar.getTimeDen()
												/ (new Float(nextNote.getAttribute("duration")).floatValue() * 2.0f));
								}
							} else {
								// A single next event ends the tie if it carries the end id. For a
								// chord note, its length is added unless it repeats another pitch
								// of the same chord, which stops the tie.
								if (nextTag.getAttribute("id").equals(endLegato))
									tied = false;
								if (chord) {
									Element chordNote = (Element) ((Element) child.getParentNode()).getFirstChild();
									boolean sameNote = false;
									for (; chordNote != null; chordNote = (Element) chordNote.getNextSibling()) {
										if (nextTag.getAttribute("value").equals(chordNote.getAttribute("value"))
												&& nextTag.getAttribute("octave").equals(chordNote.getAttribute("octave"))
												&& nextTag.getAttribute("acciaccatura").equals(chordNote.getAttribute("acciaccatura"))) {
											sameNote = true;
											break;
										}
									}
									if (sameNote && chordNote == child || !sameNote) {
										durationRest = new Float(durationRest.floatValue() + bar.getTimeDen()
												/ new Float(nextTag.getAttribute("duration")).floatValue());
										if (nextTag.getAttribute("point").equals("single"))
											durationRest = new Float(durationRest.floatValue() + bar.getTimeDen()
													/ (new Float(nextTag.getAttribute("duration")).floatValue() * 2.0f));
									} else
										tied = false;
								} else {
									durationRest = new Float(durationRest.floatValue() + bar.getTimeDen()
											/ new Float(nextTag.getAttribute("duration")).floatValue());
									if (nextTag.getAttribute("point").equals("single"))
										durationRest = new Float(durationRest.floatValue() + bar.getTimeDen()
												/ (new Float(nextTag.getAttribute("duration")).floatValue() * 2.0f));
								}
							}
							node = following;
						}
						// One note event covers the whole tie. Time still advances only by this
						// note's own length, because the later tied notes add their own rests.
						Float tiedDuration = new Float(durationRest.floatValue() * onebeat.floatValue());
						md.setMusicEvent(eventCount++, MusicData.stuffNoteEvent(1, qtstep, dynamic, tiedDuration.intValue()));
						if(!chord){
							md.setMusicEvent(eventCount++, MusicData.stuffRestEvent(playDuration.intValue()));
							durationMS = durationMS + playDuration.intValue();
						}
					}// if(play)
					else if(!chord){
						md.setMusicEvent(eventCount++, MusicData.stuffRestEvent(playDuration.intValue()));
						durationMS = durationMS + playDuration.intValue();
					}
				}// else !(!legato && !legatoChordEnd)
						
				// After a chord's last note, one rest of the chord's length advances time. The tie
				// ends at the note whose id is endLegato.
				if ( legato || chord ) {
					if (chord && (child.getNextSibling() == null) ) { 
						chord= false;
						legatoChord = false;
						legatoChordEnd = false;
						md.setMusicEvent(eventCount++, MusicData.stuffRestEvent(playDuration.intValue()));
						durationMS = durationMS + playDuration.intValue();
					}
					if (legato) {
						if (child.getAttribute("id").equals(endLegato)) {
							if(chord)
								legatoChordEnd = true;
							legato = false; 
							endLegato = "none";
						}
					}
				}
			}else if (child.getTagName().equals("rest")) {
				md.setMusicEvent(eventCount++, MusicData.stuffRestEvent(playDuration.intValue()));
				durationMS = durationMS + playDuration.intValue();
			}

			if(child.getNextSibling() != null)
					child = (Element)child.getNextSibling();
			else{
					Element tempNode = (Element)child.getParentNode();
					if(tempNode.getTagName().equals("chord"))
							if(tempNode.getNextSibling() != null){
								child = (Element)tempNode.getNextSibling();
								continue;
							}else
								tempNode = (Element)tempNode.getParentNode();
					Element tempNode1 = (Element)tempNode.getParentNode();
					child = (Element)tempNode1.getNextSibling();
			}
		}
		
		// create the datafile in a temporary Folder 
		File qtmp = null;
		try {
			// On failure an error is shown and null is returned, so callers must allow for a null
			// movie.
			qtmp = File.createTempFile("JScoreMLTempFile","mov");
		} catch(IOException e) { 
			errorMsg.showError("Could not create file");
			return null;
		} catch(SecurityException e) {
			errorMsg.showError("Temp File disallowed! Enter the security policy defined at "+
								"http://docs.example/music/JScoreML_HOWTO.html \n"
								+"in your Java Plug-in run time parameter.");
			return null;
		}
		
		QTFile qt = new QTFile(qtmp);	
		//3) Make it a movie (creator 'TVOD')
		Movie movie = Movie.createMovieFile(qt, 1414942532, -805306368);

		//4) create a new track and media
		Track track = movie.newTrack(0,0,1);
		Media media = new MusicMedia(track,600);
		// Create the tune description (like an instrument header in a MIDI file)
		MusicDescription md2 = new MusicDescription();
		int instr = getInstrument();
		// Model the music media (can contain tune header)
		NoteChannel ch = new NoteChannel(new NoteRequest(new ToneDescription(instr)));
					
		MusicData md1 = new MusicData(100);
					
		// The tune header carries a note request for the staff's instrument, the same one
		// playScore uses.
		md1.setNoteRequest(0, 1, ch.getNoteRequest());
		md2.setTuneHeader(md1);

		//5) Edit the movie
		media.beginEdits();
		// All events go in as one sample lasting durationMS, and the track is given the same
		// length.
		media.addSample(md,0,((QTHandleRef)md).getSize(),durationMS,md2,1,0);
		media.endEdits();
		track.insertMedia(0,0,durationMS,1);
							
		qt.deleteOnExit();
		qtmp.deleteOnExit();
		
		return movie;
						
	}
	
	public void setDrawingArea(DrawingArea drawingArea) { 
		this.drawingArea = drawingArea;
	}

	public String getClef(){
		return section.getAttribute("clef");
	}
	/**
	 * Switching clef shifts every note's octave attribute: treble adds 1, bass subtracts 1, and
	 * any other clef leaves octaves unchanged. Example: moving to bass turns a note at octave 4
	 * into octave 3. Passing the clef already set does nothing.
	 */
	public void changeClef(String clef) {
		if(getClef().equals(clef))
			return;
		section.setAttribute("clef", clef);
		int clevalue = 0;
		if (clef.equals("treble")) 
			clevalue = 1;
		else if (clef.equals("bass")) 
			clevalue = -1;
		// Starts at the first event of the first bar and walks the score the same way
		// updateNoteAcciaccatura does.
		Element child = (Element) ((Element) ((Element) section.getFirstChild()).getFirstChild()).getFirstChild();
		while (child != null) {
			//check if it is a chord here
			if (child.getTagName().equals("chord")) {
				child = (Element) child.getFirstChild();
			}
			if (child.getTagName().equals("note")) {
				child.setAttribute("octave", new Integer(
						new Integer(child.getAttribute("octave")).intValue()
								+ clevalue).toString());
			}
			if (child.getNextSibling() != null)
				child = (Element) child.getNextSibling();
			else {
				Element temp = (Element)child.getParentNode();
				if(temp.getTagName().equals("chord"))
					if(temp.getNextSibling() != null){
						child = (Element)temp.getNextSibling();
						continue;
					}else
						temp = (Element)temp.getParentNode();
				Element bar = (Element) ((Element) temp.getParentNode())
						.getNextSibling();
				if (bar == null)
					break;
				else
					child = (Element)((Element) bar.getFirstChild()).getFirstChild();
			}
		}
		drawingArea.repaint();
	}
 
	/**
	 * Maps a dynamic marking to a note velocity from 25 (ppp) up to 127. The text none gives 75,
	 * and any unknown text falls through to 127.
	 */
	private int getDynamicValue(String text) {
		if (text.equals("ppp"))
			return 25;
		else if (text.equals("pp"))
			return 37;
		else if (text.equals("p"))
			return 50;
		else if (text.equals("mp"))
			return 62;
		else if (text.equals("none"))
			return 75;
		else if (text.equals("mf"))
			return 88;
		else if (text.equals("f"))
			return 102;
		else if (text.equals("ff"))
			return 114;
		else // ("fff")
			return 127;
	}
	
	/**
	 * Stored as text on the staff, the parent of section; changeTimeSignature copies it into the
	 * rebuilt score.
	 */
	public void setInstrument(int instr){ 
		// the instrument is stored on the staff element.
		Element staff = (Element) section.getParentNode();
		staff.setAttribute("instrument",(new Integer(instr).toString()));
	}
	
	/**
	 * Parses the staff's instrument attribute, which the constructor sets to 1 and setInstrument
	 * overwrites.
	 */
	private int getInstrument(){ 
		// return instrument of track
		Element staff = (Element) section.getParentNode(); 
		return (new Integer(staff.getAttribute("instrument"))).intValue();
	}	
}
