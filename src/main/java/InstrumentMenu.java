/*
 * Builds the Instrument menu: sixteen submenus of eight radio items each, 128 items in all, whose
 * action commands run from 1 to 128 in menu order. Every item sits in one ButtonGroup, so a single
 * instrument is checked across all submenus, starting with Acoustic under Piano. Activating an
 * item parses its command into the instrument field and passes that number to MyDom and then to
 * the piano label. Focus and change listeners produce spoken feedback through the screen reader: a
 * menu speaks its name when it gains focus, and an item speaks its name and checked state once.
 * The shared currentObject field records the last item spoken and is cleared when a menu loses
 * focus.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* This class is the instrument selection menu.  It is a standard JMenu
* with JRadioButtonMenuItem objects added to it to give it the functionality
* of the standard menus.
*/
public class InstrumentMenu extends JMenu
{
   /**
    * Last instrument number chosen through an item, parsed from its action command, so it lies in
    * 1 to 128 for the items built here. It starts at 1, the command of the Acoustic item that the
    * constructor pre-selects. The constructor never passes this value to MyDom or the piano label,
    * so they first learn of an instrument when an item fires an action event.
    */
   private int instrument = 1;
   /**
    * Receives each chosen instrument number through setInstrument. The caller supplies the
    * reference, and only the action listener uses it.
    */
   private MyDom myDom;
   /**
    * Used by both the focus listener and the change listener. It speaks a menu's name when that
    * menu gains focus, and an item's name and selected state when that item is the first new one
    * to change.
    */
   private ScreenReader screenReader;
   /**
    * Receives the same instrument number as MyDom through setToneDescription. It is called after
    * MyDom on every item activation.
    */
   private PianoLabel pianoLabel;
   /**
    * The item the change listener announced most recently, or null if none has been announced
    * since construction or the last focus loss. Two listeners share it. The change listener
    * compares each event source against it and replaces it, which stops repeated announcements for
    * one item. The focus listener resets it to null, so the next change on any item is spoken
    * again, even on the same item.
    */
   private Object currentObject = null;

   /**
   * Constructor for the InstrumentMenu class which is a subclass of JMenu.
   * @param myDom <code>MyDom</code> object.
   * @param pianoLabel <code>PianoLabel</code> object.
   * @param screenReader <code>ScreenReader</code> object.
   */
   public InstrumentMenu( MyDom myDom, PianoLabel pianoLabel, ScreenReader screenReader )
   {
      // Visible title of the top-level menu. The accessible name is set separately on the next
      // line, and that name is what the focus listener reads.
      setText( "Instrument" );
      // The focus listener speaks this accessible name, not the visible text, so the screen reader
      // says "Instrument" when this menu gains focus. If the title changes, this name must change
      // with it, or the spoken label and the shown label will differ.
      getAccessibleContext().setAccessibleName( "Instrument" );
      setMnemonic( KeyEvent.VK_I );

      // The collaborators are stored in fields because the listener classes are inner classes.
      // They read these fields only when events arrive, after construction.
      this.myDom = myDom;
      this.screenReader = screenReader;
      this.pianoLabel = pianoLabel;

      // FocusListener
      InstrumentFocusListener focusListener = new InstrumentFocusListener();
      // One focus listener instance serves the top menu and all sixteen submenus. It keeps no
      // state of its own: it reads the name from each event's component and writes only the shared
      // currentObject field. Items do not get this listener, so moving between items inside an
      // open submenu never reaches focusGained or focusLost.
      addFocusListener( focusListener );

      // Listeners
      InstrumentListener instrumentListener = new InstrumentListener();
      // One action listener and one change listener are shared by all 128 items. This works
      // because neither keeps data per item: the action listener reads the instrument from the
      // event's action command, and the change listener identifies the item from the event source.
      InstrumentChangeListener changeListener = new InstrumentChangeListener();

      // Standard Radio Button Group.
      ButtonGroup group = new ButtonGroup();

      // Piano
      JMenu pianoMenu = new JMenu( "Piano" );
      // Only the Piano submenu gets an explicit accessible name. For the other submenus, the focus
      // listener speaks whatever name Swing reports for them.
      pianoMenu.getAccessibleContext().setAccessibleName( "Piano" );
      // Each submenu uses the shared focus listener. Reaching a submenu announces its name, and
      // leaving it clears currentObject, so the first item touched afterwards is announced.
      pianoMenu.addFocusListener( focusListener );
      // Submenus appear in the order they are added, and the action commands follow that order.
      // Piano holds 1 to 8, and each later submenu holds the next block of eight.
      this.add( pianoMenu );

         // First item of the whole menu. Every item goes through the same five steps: create it
         // with its label, set its action command, add it to its submenu, attach the two shared
         // listeners, and add it to the shared button group.
         JRadioButtonMenuItem pianoAcoustic = new JRadioButtonMenuItem( "Acoustic" );
         // Pre-selected so the menu opens with this item checked, matching the instrument field's
         // starting value of 1. It is selected before the change listener is attached, so this
         // first selection is never spoken. It is also selected before joining the group;
         // ButtonGroup.add keeps an already selected button as the selection only when the group
         // has none yet, which holds here because this is the first button added.
         pianoAcoustic.setSelected( true );
         // The action command carries the instrument number as decimal text. The action listener
         // parses it with the Integer constructor, so any command added later must be a plain
         // integer string; otherwise parsing throws NumberFormatException inside the event
         // handler.
         pianoAcoustic.setActionCommand( "1" );
         // Added to the Piano submenu rather than the top menu, so the user reaches it by opening
         // Piano first.
         pianoMenu.add( pianoAcoustic );
         // Fires whenever the item is activated by mouse or keyboard. This includes choosing the
         // item that is already checked, which sends the same number again.
         pianoAcoustic.addActionListener( instrumentListener );
         // Fires for changes in the item's button model, such as being armed while highlighted,
         // being pressed, or being selected. The listener filters these events so that one item is
         // spoken once.
         pianoAcoustic.addChangeListener( changeListener );
         // All 128 items in all sixteen submenus join this one group. Choosing Honky Tonk, for
         // example, unchecks Acoustic, even when the two are in different submenus.
         group.add( pianoAcoustic );

         // Second Piano item, command 2. Commands rise by one per item in menu order, so an item's
         // command equals its position counted from the first Piano item.
         JRadioButtonMenuItem pianoBrtAcoustic = new JRadioButtonMenuItem( "BrtAcoustic" );
         pianoBrtAcoustic.setActionCommand( "2" );
         pianoMenu.add( pianoBrtAcoustic );
         pianoBrtAcoustic.addActionListener( instrumentListener );
         pianoBrtAcoustic.addChangeListener( changeListener );
         group.add( pianoBrtAcoustic );

         JRadioButtonMenuItem pianoElectricGrand = new JRadioButtonMenuItem( "Electric Grand" );
         pianoElectricGrand.setActionCommand( "3" );
         pianoMenu.add( pianoElectricGrand );
         pianoElectricGrand.addActionListener( instrumentListener );
         pianoElectricGrand.addChangeListener( changeListener );
         group.add( pianoElectricGrand );

         JRadioButtonMenuItem pianoHonkyTonk = new JRadioButtonMenuItem( "Honky Tonk" );
         pianoHonkyTonk.setActionCommand( "4" );
         pianoMenu.add( pianoHonkyTonk );
         pianoHonkyTonk.addActionListener( instrumentListener );
         pianoHonkyTonk.addChangeListener( changeListener );
         group.add( pianoHonkyTonk );

         JRadioButtonMenuItem pianoElectric1 = new JRadioButtonMenuItem( "Electric 1" );
         pianoElectric1.setActionCommand( "5" );
         pianoMenu.add( pianoElectric1 );
         pianoElectric1.addActionListener( instrumentListener );
         pianoElectric1.addChangeListener( changeListener );
         group.add( pianoElectric1 );

         JRadioButtonMenuItem pianoElectric2 = new JRadioButtonMenuItem( "Electric 2" );
         pianoElectric2.setActionCommand( "6" );
         pianoMenu.add( pianoElectric2 );
         pianoElectric2.addActionListener( instrumentListener );
         pianoElectric2.addChangeListener( changeListener );
         group.add( pianoElectric2 );

         JRadioButtonMenuItem pianoHarpsichord = new JRadioButtonMenuItem( "Harpsichord" );
         pianoHarpsichord.setActionCommand( "7" );
         pianoMenu.add( pianoHarpsichord );
         pianoHarpsichord.addActionListener( instrumentListener );
         pianoHarpsichord.addChangeListener( changeListener );
         group.add( pianoHarpsichord );

         JRadioButtonMenuItem pianoClavichord = new JRadioButtonMenuItem( "Clavichord" );
         pianoClavichord.setActionCommand( "8" );
         pianoMenu.add( pianoClavichord );
         pianoClavichord.addActionListener( instrumentListener );
         pianoClavichord.addChangeListener( changeListener );
         group.add( pianoClavichord );

      // Chromatic_Percussion
      JMenu chromaticPercussionMenu = new JMenu( "Chromatic Percussion" );
      // Chromatic Percussion, the second submenu, holds commands 9 to 16, continuing directly
      // after Piano's 8. Neither this submenu nor any later one sets an explicit accessible name.
      chromaticPercussionMenu.addFocusListener( focusListener );
      this.add( chromaticPercussionMenu );

         JRadioButtonMenuItem chromaticPercussionCelesta = new JRadioButtonMenuItem( "Celesta" );
         // Command 9 is the first value above the Piano block. The action listener parses it to
         // the int 9 and sends that number on unchanged.
         chromaticPercussionCelesta.setActionCommand( "9" );
         chromaticPercussionMenu.add( chromaticPercussionCelesta );
         chromaticPercussionCelesta.addActionListener( instrumentListener );
         chromaticPercussionCelesta.addChangeListener( changeListener );
         group.add( chromaticPercussionCelesta );

         JRadioButtonMenuItem chromaticPercussionGlockenspiel = new JRadioButtonMenuItem( "Glockenspiel" );
         chromaticPercussionGlockenspiel.setActionCommand( "10" );
         chromaticPercussionMenu.add( chromaticPercussionGlockenspiel );
         chromaticPercussionGlockenspiel.addActionListener( instrumentListener );
         chromaticPercussionGlockenspiel.addChangeListener( changeListener );
         group.add( chromaticPercussionGlockenspiel );

         JRadioButtonMenuItem chromaticPercussionMusicBox = new JRadioButtonMenuItem( "Music Box" );
         chromaticPercussionMusicBox.setActionCommand( "11" );
         chromaticPercussionMenu.add( chromaticPercussionMusicBox );
         chromaticPercussionMusicBox.addActionListener( instrumentListener );
         chromaticPercussionMusicBox.addChangeListener( changeListener );
         group.add( chromaticPercussionMusicBox );

         JRadioButtonMenuItem chromaticPercussionVibraphone = new JRadioButtonMenuItem( "Vibraphone" );
         chromaticPercussionVibraphone.setActionCommand( "12" );
         chromaticPercussionMenu.add( chromaticPercussionVibraphone );
         chromaticPercussionVibraphone.addActionListener( instrumentListener );
         chromaticPercussionVibraphone.addChangeListener( changeListener );
         group.add( chromaticPercussionVibraphone );

         JRadioButtonMenuItem chromaticPercussionMarimba = new JRadioButtonMenuItem( "Marimba" );
         chromaticPercussionMarimba.setActionCommand( "13" );
         chromaticPercussionMenu.add( chromaticPercussionMarimba );
         chromaticPercussionMarimba.addActionListener( instrumentListener );
         chromaticPercussionMarimba.addChangeListener( changeListener );
         group.add( chromaticPercussionMarimba );

         JRadioButtonMenuItem chromaticPercussionXylophone = new JRadioButtonMenuItem( "Xylophone" );
         chromaticPercussionXylophone.setActionCommand( "14" );
         chromaticPercussionMenu.add( chromaticPercussionXylophone );
         chromaticPercussionXylophone.addActionListener( instrumentListener );
         chromaticPercussionXylophone.addChangeListener( changeListener );
         group.add( chromaticPercussionXylophone );

         JRadioButtonMenuItem chromaticPercussionTubularBells = new JRadioButtonMenuItem( "Tubular Bells" );
         chromaticPercussionTubularBells.setActionCommand( "15" );
         chromaticPercussionMenu.add( chromaticPercussionTubularBells );
         chromaticPercussionTubularBells.addActionListener( instrumentListener );
         chromaticPercussionTubularBells.addChangeListener( changeListener );
         group.add( chromaticPercussionTubularBells );

         JRadioButtonMenuItem chromaticPercussionDulcimer = new JRadioButtonMenuItem( "Dulcimer" );
         chromaticPercussionDulcimer.setActionCommand( "16" );
         chromaticPercussionMenu.add( chromaticPercussionDulcimer );
         chromaticPercussionDulcimer.addActionListener( instrumentListener );
         chromaticPercussionDulcimer.addChangeListener( changeListener );
         group.add( chromaticPercussionDulcimer );

      // Organ
      JMenu organMenu = new JMenu( "Organ" );
      // Organ, the third submenu, holds commands 17 to 24. The first command of submenu n,
      // counting Piano as 1, is 8 times (n minus 1) plus 1; here that is 8 × 2 + 1 = 17.
      organMenu.addFocusListener( focusListener );
      this.add( organMenu );

         JRadioButtonMenuItem organDrawbarOrgan = new JRadioButtonMenuItem( "Drawbar Organ" );
         organDrawbarOrgan.setActionCommand( "17" );
         organMenu.add( organDrawbarOrgan );
         organDrawbarOrgan.addActionListener( instrumentListener );
         organDrawbarOrgan.addChangeListener( changeListener );
         group.add( organDrawbarOrgan );

         JRadioButtonMenuItem organPercOrgan = new JRadioButtonMenuItem( "Perc. Organ" );
         organPercOrgan.setActionCommand( "18" );
         organMenu.add( organPercOrgan );
         organPercOrgan.addActionListener( instrumentListener );
         organPercOrgan.addChangeListener( changeListener );
         group.add( organPercOrgan );

         JRadioButtonMenuItem organRockOrgan = new JRadioButtonMenuItem( "Rock Organ" );
         organRockOrgan.setActionCommand( "19" );
         organMenu.add( organRockOrgan );
         organRockOrgan.addActionListener( instrumentListener );
         organRockOrgan.addChangeListener( changeListener );
         group.add( organRockOrgan );

         JRadioButtonMenuItem organChurchOrgan = new JRadioButtonMenuItem( "Church Organ" );
         organChurchOrgan.setActionCommand( "20" );
         organMenu.add( organChurchOrgan );
         organChurchOrgan.addActionListener( instrumentListener );
         organChurchOrgan.addChangeListener( changeListener );
         group.add( organChurchOrgan );

         JRadioButtonMenuItem organReedOrgan = new JRadioButtonMenuItem( "Reed Organ" );
         organReedOrgan.setActionCommand( "21" );
         organMenu.add( organReedOrgan );
         organReedOrgan.addActionListener( instrumentListener );
         organReedOrgan.addChangeListener( changeListener );
         group.add( organReedOrgan );

         JRadioButtonMenuItem organAccordian = new JRadioButtonMenuItem( "Accordian" );
         organAccordian.setActionCommand( "22" );
         organMenu.add( organAccordian );
         organAccordian.addActionListener( instrumentListener );
         organAccordian.addChangeListener( changeListener );
         group.add( organAccordian );

         JRadioButtonMenuItem organHarmonica = new JRadioButtonMenuItem( "Harmonica" );
         organHarmonica.setActionCommand( "23" );
         organMenu.add( organHarmonica );
         organHarmonica.addActionListener( instrumentListener );
         organHarmonica.addChangeListener( changeListener );
         group.add( organHarmonica );

         JRadioButtonMenuItem organTangoOrgan = new JRadioButtonMenuItem( "Tango Organ" );
         organTangoOrgan.setActionCommand( "24" );
         organMenu.add( organTangoOrgan );
         organTangoOrgan.addActionListener( instrumentListener );
         organTangoOrgan.addChangeListener( changeListener );
         group.add( organTangoOrgan );

      // Guitar
      JMenu guitarMenu = new JMenu( "Guitar" );
      // Guitar, the fourth submenu, starts at 8 × 3 + 1 = 25 and ends at 32.
      guitarMenu.addFocusListener( focusListener );
      this.add( guitarMenu );

         JRadioButtonMenuItem guitarAcousticGuitar = new JRadioButtonMenuItem( "Acoustic Guitar" );
         guitarAcousticGuitar.setActionCommand( "25" );
         guitarMenu.add( guitarAcousticGuitar );
         guitarAcousticGuitar.addActionListener( instrumentListener );
         guitarAcousticGuitar.addChangeListener( changeListener );
         group.add( guitarAcousticGuitar );

         JRadioButtonMenuItem guitarSteelAcousticGuitar = new JRadioButtonMenuItem( "Steel Acoustic Guitar" );
         guitarSteelAcousticGuitar.setActionCommand( "26" );
         guitarMenu.add( guitarSteelAcousticGuitar );
         guitarSteelAcousticGuitar.addActionListener( instrumentListener );
         guitarSteelAcousticGuitar.addChangeListener( changeListener );
         group.add( guitarSteelAcousticGuitar );

         JRadioButtonMenuItem guitarElectricJazzGuitar = new JRadioButtonMenuItem( "Electric Jazz Guitar" );
         guitarElectricJazzGuitar.setActionCommand( "27" );
         guitarMenu.add( guitarElectricJazzGuitar );
         guitarElectricJazzGuitar.addActionListener( instrumentListener );
         guitarElectricJazzGuitar.addChangeListener( changeListener );
         group.add( guitarElectricJazzGuitar );

         JRadioButtonMenuItem guitarElectricGuitar = new JRadioButtonMenuItem( "Electric Guitar" );
         guitarElectricGuitar.setActionCommand( "28" );
         guitarMenu.add( guitarElectricGuitar );
         guitarElectricGuitar.addActionListener( instrumentListener );
         guitarElectricGuitar.addChangeListener( changeListener );
         group.add( guitarElectricGuitar );

         JRadioButtonMenuItem guitarElectricMutedGuitar = new JRadioButtonMenuItem( "Electric Muted Guitar" );
         guitarElectricMutedGuitar.setActionCommand( "29" );
         guitarMenu.add( guitarElectricMutedGuitar );
         guitarElectricMutedGuitar.addActionListener( instrumentListener );
         guitarElectricMutedGuitar.addChangeListener( changeListener );
         group.add( guitarElectricMutedGuitar );

         JRadioButtonMenuItem guitarOverdrivenGuitar = new JRadioButtonMenuItem( "Overdriven Guitar" );
         guitarOverdrivenGuitar.setActionCommand( "30" );
         guitarMenu.add( guitarOverdrivenGuitar );
         guitarOverdrivenGuitar.addActionListener( instrumentListener );
         guitarOverdrivenGuitar.addChangeListener( changeListener );
         group.add( guitarOverdrivenGuitar );

         JRadioButtonMenuItem guitarDistortionGuitar = new JRadioButtonMenuItem( "Distortion Guitar" );
         guitarDistortionGuitar.setActionCommand( "31" );
         guitarMenu.add( guitarDistortionGuitar );
         guitarDistortionGuitar.addActionListener( instrumentListener );
         guitarDistortionGuitar.addChangeListener( changeListener );
         group.add( guitarDistortionGuitar );

         JRadioButtonMenuItem guitarGuitarHarmonic = new JRadioButtonMenuItem( "Guitar Harmonic" );
         guitarGuitarHarmonic.setActionCommand( "32" );
         guitarMenu.add( guitarGuitarHarmonic );
         guitarGuitarHarmonic.addActionListener( instrumentListener );
         guitarGuitarHarmonic.addChangeListener( changeListener );
         group.add( guitarGuitarHarmonic );

      // Bass
      JMenu bassMenu = new JMenu( "Bass" );
      // Bass holds commands 33 to 40. Each command is a literal string, not a value computed from
      // the item's position. Inserting or removing an item in an earlier submenu would therefore
      // leave these numbers unchanged and break the one-per-position sequence.
      bassMenu.addFocusListener( focusListener );
      this.add( bassMenu );

         JRadioButtonMenuItem bassAcousticBass = new JRadioButtonMenuItem( "Acoustic Bass" );
         bassAcousticBass.setActionCommand( "33" );
         bassMenu.add( bassAcousticBass );
         bassAcousticBass.addActionListener( instrumentListener );
         bassAcousticBass.addChangeListener( changeListener );
         group.add( bassAcousticBass );

         JRadioButtonMenuItem bassElecticBassFinger = new JRadioButtonMenuItem( "Electic Bass Finger" );
         bassElecticBassFinger.setActionCommand( "34" );
         bassMenu.add( bassElecticBassFinger );
         bassElecticBassFinger.addActionListener( instrumentListener );
         bassElecticBassFinger.addChangeListener( changeListener );
         group.add( bassElecticBassFinger );

         JRadioButtonMenuItem bassElectricBassPick = new JRadioButtonMenuItem( "Electric Bass Pick" );
         bassElectricBassPick.setActionCommand( "35" );
         bassMenu.add( bassElectricBassPick );
         bassElectricBassPick.addActionListener( instrumentListener );
         bassElectricBassPick.addChangeListener( changeListener );
         group.add( bassElectricBassPick );

         JRadioButtonMenuItem bassFretlessBass = new JRadioButtonMenuItem( "Fretless Bass" );
         bassFretlessBass.setActionCommand( "36" );
         bassMenu.add( bassFretlessBass );
         bassFretlessBass.addActionListener( instrumentListener );
         bassFretlessBass.addChangeListener( changeListener );
         group.add( bassFretlessBass );

         JRadioButtonMenuItem bassSlapBass1 = new JRadioButtonMenuItem( "Slap Bass 1" );
         bassSlapBass1.setActionCommand( "37" );
         bassMenu.add( bassSlapBass1 );
         bassSlapBass1.addActionListener( instrumentListener );
         bassSlapBass1.addChangeListener( changeListener );
         group.add( bassSlapBass1 );

         JRadioButtonMenuItem bassSlapBass2 = new JRadioButtonMenuItem( "Slap Bass 2" );
         bassSlapBass2.setActionCommand( "38" );
         bassMenu.add( bassSlapBass2 );
         bassSlapBass2.addActionListener( instrumentListener );
         bassSlapBass2.addChangeListener( changeListener );
         group.add( bassSlapBass2 );

         JRadioButtonMenuItem bassSynthBass1 = new JRadioButtonMenuItem( "Synth Bass 1" );
         bassSynthBass1.setActionCommand( "39" );
         bassMenu.add( bassSynthBass1 );
         bassSynthBass1.addActionListener( instrumentListener );
         bassSynthBass1.addChangeListener( changeListener );
         group.add( bassSynthBass1 );

         JRadioButtonMenuItem bassSynthBass2 = new JRadioButtonMenuItem( "Synth Bass 2" );
         bassSynthBass2.setActionCommand( "40" );
         bassMenu.add( bassSynthBass2 );
         bassSynthBass2.addActionListener( instrumentListener );
         bassSynthBass2.addChangeListener( changeListener );
         group.add( bassSynthBass2 );

      // Strings
      JMenu stringsMenu = new JMenu( "Strings" );
      // Strings, the sixth submenu, holds 41 to 48. Each label here is also the text the change
      // listener reaches through the item's accessible context when it announces the item.
      stringsMenu.addFocusListener( focusListener );
      this.add( stringsMenu );

         JRadioButtonMenuItem stringsViolin = new JRadioButtonMenuItem( "Violin" );
         stringsViolin.setActionCommand( "41" );
         stringsMenu.add( stringsViolin );
         stringsViolin.addActionListener( instrumentListener );
         stringsViolin.addChangeListener( changeListener );
         group.add( stringsViolin );

         JRadioButtonMenuItem stringsViola = new JRadioButtonMenuItem( "Viola" );
         stringsViola.setActionCommand( "42" );
         stringsMenu.add( stringsViola );
         stringsViola.addActionListener( instrumentListener );
         stringsViola.addChangeListener( changeListener );
         group.add( stringsViola );

         JRadioButtonMenuItem stringsCello = new JRadioButtonMenuItem( "Cello" );
         stringsCello.setActionCommand( "43" );
         stringsMenu.add( stringsCello );
         stringsCello.addActionListener( instrumentListener );
         stringsCello.addChangeListener( changeListener );
         group.add( stringsCello );

         JRadioButtonMenuItem stringsContraBass = new JRadioButtonMenuItem( "Contra Bass" );
         stringsContraBass.setActionCommand( "44" );
         stringsMenu.add( stringsContraBass );
         stringsContraBass.addActionListener( instrumentListener );
         stringsContraBass.addChangeListener( changeListener );
         group.add( stringsContraBass );

         JRadioButtonMenuItem stringsTremeloStrings = new JRadioButtonMenuItem( "Tremelo Strings" );
         stringsTremeloStrings.setActionCommand( "45" );
         stringsMenu.add( stringsTremeloStrings );
         stringsTremeloStrings.addActionListener( instrumentListener );
         stringsTremeloStrings.addChangeListener( changeListener );
         group.add( stringsTremeloStrings );

         JRadioButtonMenuItem stringsPizziccatoStrings = new JRadioButtonMenuItem( "Pizziccato Strings" );
         stringsPizziccatoStrings.setActionCommand( "46" );
         stringsMenu.add( stringsPizziccatoStrings );
         stringsPizziccatoStrings.addActionListener( instrumentListener );
         stringsPizziccatoStrings.addChangeListener( changeListener );
         group.add( stringsPizziccatoStrings );

         JRadioButtonMenuItem stringsOrchestraStrings = new JRadioButtonMenuItem( "Orchestra Strings" );
         stringsOrchestraStrings.setActionCommand( "47" );
         stringsMenu.add( stringsOrchestraStrings );
         stringsOrchestraStrings.addActionListener( instrumentListener );
         stringsOrchestraStrings.addChangeListener( changeListener );
         group.add( stringsOrchestraStrings );

         JRadioButtonMenuItem stringsTimpani = new JRadioButtonMenuItem( "Timpani" );
         stringsTimpani.setActionCommand( "48" );
         stringsMenu.add( stringsTimpani );
         stringsTimpani.addActionListener( instrumentListener );
         stringsTimpani.addChangeListener( changeListener );
         group.add( stringsTimpani );

      // Ensemble
      JMenu ensembleMenu = new JMenu( "Ensemble" );
      // Ensemble, the seventh submenu, starts at 8 × 6 + 1 = 49 and ends at 56.
      ensembleMenu.addFocusListener( focusListener );
      this.add( ensembleMenu );

         JRadioButtonMenuItem ensembleStringEnsemble1 = new JRadioButtonMenuItem( "String Ensemble 1" );
         ensembleStringEnsemble1.setActionCommand( "49" );
         ensembleMenu.add( ensembleStringEnsemble1 );
         ensembleStringEnsemble1.addActionListener( instrumentListener );
         ensembleStringEnsemble1.addChangeListener( changeListener );
         group.add( ensembleStringEnsemble1 );

         JRadioButtonMenuItem ensembleStringEnsemble2 = new JRadioButtonMenuItem( "String Ensemble 2" );
         ensembleStringEnsemble2.setActionCommand( "50" );
         ensembleMenu.add( ensembleStringEnsemble2 );
         ensembleStringEnsemble2.addActionListener( instrumentListener );
         ensembleStringEnsemble2.addChangeListener( changeListener );
         group.add( ensembleStringEnsemble2 );

         // The label contains a period. The change listener also appends a period and a space
         // after the name, so the spoken text for this unchecked item is "Synth.Strings 1. ".
         JRadioButtonMenuItem ensembleSynthStrings1 = new JRadioButtonMenuItem( "Synth.Strings 1" );
         ensembleSynthStrings1.setActionCommand( "51" );
         ensembleMenu.add( ensembleSynthStrings1 );
         ensembleSynthStrings1.addActionListener( instrumentListener );
         ensembleSynthStrings1.addChangeListener( changeListener );
         group.add( ensembleSynthStrings1 );

         JRadioButtonMenuItem ensembleSynthStrings2 = new JRadioButtonMenuItem( "Synth.Strings 2" );
         ensembleSynthStrings2.setActionCommand( "52" );
         ensembleMenu.add( ensembleSynthStrings2 );
         ensembleSynthStrings2.addActionListener( instrumentListener );
         ensembleSynthStrings2.addChangeListener( changeListener );
         group.add( ensembleSynthStrings2 );

         JRadioButtonMenuItem ensembleChoirAahs = new JRadioButtonMenuItem( "Choir Aahs" );
         ensembleChoirAahs.setActionCommand( "53" );
         ensembleMenu.add( ensembleChoirAahs );
         ensembleChoirAahs.addActionListener( instrumentListener );
         ensembleChoirAahs.addChangeListener( changeListener );
         group.add( ensembleChoirAahs );

         JRadioButtonMenuItem ensembleVoiceOohs = new JRadioButtonMenuItem( "Voice Oohs" );
         ensembleVoiceOohs.setActionCommand( "54" );
         ensembleMenu.add( ensembleVoiceOohs );
         ensembleVoiceOohs.addActionListener( instrumentListener );
         ensembleVoiceOohs.addChangeListener( changeListener );
         group.add( ensembleVoiceOohs );

         JRadioButtonMenuItem ensembleSynthVoice = new JRadioButtonMenuItem( "Synth Voice" );
         ensembleSynthVoice.setActionCommand( "55" );
         ensembleMenu.add( ensembleSynthVoice );
         ensembleSynthVoice.addActionListener( instrumentListener );
         ensembleSynthVoice.addChangeListener( changeListener );
         group.add( ensembleSynthVoice );

         JRadioButtonMenuItem ensembleOrchestraHit = new JRadioButtonMenuItem( "Orchestra Hit" );
         ensembleOrchestraHit.setActionCommand( "56" );
         ensembleMenu.add( ensembleOrchestraHit );
         ensembleOrchestraHit.addActionListener( instrumentListener );
         ensembleOrchestraHit.addChangeListener( changeListener );
         group.add( ensembleOrchestraHit );

      // Brass
      JMenu brassMenu = new JMenu( "Brass" );
      // Brass, the eighth submenu, holds 57 to 64. Choosing Trumpet makes the action listener set
      // instrument to 57 and pass 57 to MyDom and the label.
      brassMenu.addFocusListener( focusListener );
      this.add( brassMenu );

         JRadioButtonMenuItem brassTrumpet = new JRadioButtonMenuItem( "Trumpet" );
         brassTrumpet.setActionCommand( "57" );
         brassMenu.add( brassTrumpet );
         brassTrumpet.addActionListener( instrumentListener );
         brassTrumpet.addChangeListener( changeListener );
         group.add( brassTrumpet );

         JRadioButtonMenuItem brassTrombone = new JRadioButtonMenuItem( "Trombone" );
         brassTrombone.setActionCommand( "58" );
         brassMenu.add( brassTrombone );
         brassTrombone.addActionListener( instrumentListener );
         brassTrombone.addChangeListener( changeListener );
         group.add( brassTrombone );

         JRadioButtonMenuItem brassTuba = new JRadioButtonMenuItem( "Tuba" );
         brassTuba.setActionCommand( "59" );
         brassMenu.add( brassTuba );
         brassTuba.addActionListener( instrumentListener );
         brassTuba.addChangeListener( changeListener );
         group.add( brassTuba );

         JRadioButtonMenuItem brassMutedTrumpet = new JRadioButtonMenuItem( "Muted Trumpet" );
         brassMutedTrumpet.setActionCommand( "60" );
         brassMenu.add( brassMutedTrumpet );
         brassMutedTrumpet.addActionListener( instrumentListener );
         brassMutedTrumpet.addChangeListener( changeListener );
         group.add( brassMutedTrumpet );

         JRadioButtonMenuItem brassFrenchHorn = new JRadioButtonMenuItem( "French Horn" );
         brassFrenchHorn.setActionCommand( "61" );
         brassMenu.add( brassFrenchHorn );
         brassFrenchHorn.addActionListener( instrumentListener );
         brassFrenchHorn.addChangeListener( changeListener );
         group.add( brassFrenchHorn );

         JRadioButtonMenuItem brassBrassSection = new JRadioButtonMenuItem( "Brass Section" );
         brassBrassSection.setActionCommand( "62" );
         brassMenu.add( brassBrassSection );
         brassBrassSection.addActionListener( instrumentListener );
         brassBrassSection.addChangeListener( changeListener );
         group.add( brassBrassSection );

         JRadioButtonMenuItem brassSynthBrass1 = new JRadioButtonMenuItem( "Synth Brass 1" );
         brassSynthBrass1.setActionCommand( "63" );
         brassMenu.add( brassSynthBrass1 );
         brassSynthBrass1.addActionListener( instrumentListener );
         brassSynthBrass1.addChangeListener( changeListener );
         group.add( brassSynthBrass1 );

         JRadioButtonMenuItem brassSynthBrass2 = new JRadioButtonMenuItem( "Synth Brass 2" );
         brassSynthBrass2.setActionCommand( "64" );
         brassMenu.add( brassSynthBrass2 );
         brassSynthBrass2.addActionListener( instrumentListener );
         brassSynthBrass2.addChangeListener( changeListener );
         group.add( brassSynthBrass2 );

      // reed
      JMenu reedMenu = new JMenu( "reed" );
      // This ninth submenu holds 65 to 72. Like every submenu, its only listener is the shared
      // focus listener; the submenu sends no instrument number.
      reedMenu.addFocusListener( focusListener );
      this.add( reedMenu );

         JRadioButtonMenuItem reedSopranoSax = new JRadioButtonMenuItem( "Soprano Sax" );
         reedSopranoSax.setActionCommand( "65" );
         reedMenu.add( reedSopranoSax );
         reedSopranoSax.addActionListener( instrumentListener );
         reedSopranoSax.addChangeListener( changeListener );
         group.add( reedSopranoSax );

         JRadioButtonMenuItem reedAltoSax = new JRadioButtonMenuItem( "Alto Sax" );
         reedAltoSax.setActionCommand( "66" );
         reedMenu.add( reedAltoSax );
         reedAltoSax.addActionListener( instrumentListener );
         reedAltoSax.addChangeListener( changeListener );
         group.add( reedAltoSax );

         JRadioButtonMenuItem reedTenorSax = new JRadioButtonMenuItem( "Tenor Sax" );
         reedTenorSax.setActionCommand( "67" );
         reedMenu.add( reedTenorSax );
         reedTenorSax.addActionListener( instrumentListener );
         reedTenorSax.addChangeListener( changeListener );
         group.add( reedTenorSax );

         JRadioButtonMenuItem reedBaritoneSax = new JRadioButtonMenuItem( "Baritone Sax" );
         reedBaritoneSax.setActionCommand( "68" );
         reedMenu.add( reedBaritoneSax );
         reedBaritoneSax.addActionListener( instrumentListener );
         reedBaritoneSax.addChangeListener( changeListener );
         group.add( reedBaritoneSax );

         JRadioButtonMenuItem reedOboe = new JRadioButtonMenuItem( "Oboe" );
         reedOboe.setActionCommand( "69" );
         reedMenu.add( reedOboe );
         reedOboe.addActionListener( instrumentListener );
         reedOboe.addChangeListener( changeListener );
         group.add( reedOboe );

         JRadioButtonMenuItem reedEnglishHorn = new JRadioButtonMenuItem( "English Horn" );
         reedEnglishHorn.setActionCommand( "70" );
         reedMenu.add( reedEnglishHorn );
         reedEnglishHorn.addActionListener( instrumentListener );
         reedEnglishHorn.addChangeListener( changeListener );
         group.add( reedEnglishHorn );

         JRadioButtonMenuItem reedBassoon = new JRadioButtonMenuItem( "Bassoon" );
         reedBassoon.setActionCommand( "71" );
         reedMenu.add( reedBassoon );
         reedBassoon.addActionListener( instrumentListener );
         reedBassoon.addChangeListener( changeListener );
         group.add( reedBassoon );

         JRadioButtonMenuItem reedClarinet = new JRadioButtonMenuItem( "Clarinet" );
         reedClarinet.setActionCommand( "72" );
         reedMenu.add( reedClarinet );
         reedClarinet.addActionListener( instrumentListener );
         reedClarinet.addChangeListener( changeListener );
         group.add( reedClarinet );

      // Pipe
      JMenu pipeMenu = new JMenu( "Pipe" );
      // Pipe, the tenth submenu, holds 73 to 80, which is 8 × 9 + 1 through 8 × 10.
      pipeMenu.addFocusListener( focusListener );
      this.add( pipeMenu );

         JRadioButtonMenuItem pipePiccolo = new JRadioButtonMenuItem( "Piccolo" );
         pipePiccolo.setActionCommand( "73" );
         pipeMenu.add( pipePiccolo );
         pipePiccolo.addActionListener( instrumentListener );
         pipePiccolo.addChangeListener( changeListener );
         group.add( pipePiccolo );

         JRadioButtonMenuItem pipeFlute = new JRadioButtonMenuItem( "Flute" );
         pipeFlute.setActionCommand( "74" );
         pipeMenu.add( pipeFlute );
         pipeFlute.addActionListener( instrumentListener );
         pipeFlute.addChangeListener( changeListener );
         group.add( pipeFlute );

         JRadioButtonMenuItem pipeRecorder = new JRadioButtonMenuItem( "Recorder" );
         pipeRecorder.setActionCommand( "75" );
         pipeMenu.add( pipeRecorder );
         pipeRecorder.addActionListener( instrumentListener );
         pipeRecorder.addChangeListener( changeListener );
         group.add( pipeRecorder );

         JRadioButtonMenuItem pipePanFlute = new JRadioButtonMenuItem( "Pan Flute" );
         pipePanFlute.setActionCommand( "76" );
         pipeMenu.add( pipePanFlute );
         pipePanFlute.addActionListener( instrumentListener );
         pipePanFlute.addChangeListener( changeListener );
         group.add( pipePanFlute );

         JRadioButtonMenuItem pipeBlownBottle = new JRadioButtonMenuItem( "Blown Bottle" );
         pipeBlownBottle.setActionCommand( "77" );
         pipeMenu.add( pipeBlownBottle );
         pipeBlownBottle.addActionListener( instrumentListener );
         pipeBlownBottle.addChangeListener( changeListener );
         group.add( pipeBlownBottle );

         JRadioButtonMenuItem pipeShakuhachi = new JRadioButtonMenuItem( "Shakuhachi" );
         pipeShakuhachi.setActionCommand( "78" );
         pipeMenu.add( pipeShakuhachi );
         pipeShakuhachi.addActionListener( instrumentListener );
         pipeShakuhachi.addChangeListener( changeListener );
         group.add( pipeShakuhachi );

         JRadioButtonMenuItem pipeWhistle = new JRadioButtonMenuItem( "Whistle" );
         pipeWhistle.setActionCommand( "79" );
         pipeMenu.add( pipeWhistle );
         pipeWhistle.addActionListener( instrumentListener );
         pipeWhistle.addChangeListener( changeListener );
         group.add( pipeWhistle );

         JRadioButtonMenuItem pipeOcarina = new JRadioButtonMenuItem( "Ocarina" );
         pipeOcarina.setActionCommand( "80" );
         pipeMenu.add( pipeOcarina );
         pipeOcarina.addActionListener( instrumentListener );
         pipeOcarina.addChangeListener( changeListener );
         group.add( pipeOcarina );

      // Synth_Lead
      JMenu synthLeadMenu = new JMenu( "Synth Lead" );
      // Synth Lead, the eleventh submenu, holds 81 to 88. It has the same structure as the others,
      // so its items behave exactly like the Piano items apart from the numbers they send.
      synthLeadMenu.addFocusListener( focusListener );
      this.add( synthLeadMenu );

         JRadioButtonMenuItem synthLeadLead1Square = new JRadioButtonMenuItem( "Lead1 Square" );
         synthLeadLead1Square.setActionCommand( "81" );
         synthLeadMenu.add( synthLeadLead1Square );
         synthLeadLead1Square.addActionListener( instrumentListener );
         synthLeadLead1Square.addChangeListener( changeListener );
         group.add( synthLeadLead1Square );

         JRadioButtonMenuItem synthLeadLead2Sawtooth = new JRadioButtonMenuItem( "Lead2 Sawtooth" );
         synthLeadLead2Sawtooth.setActionCommand( "82" );
         synthLeadMenu.add( synthLeadLead2Sawtooth );
         synthLeadLead2Sawtooth.addActionListener( instrumentListener );
         synthLeadLead2Sawtooth.addChangeListener( changeListener );
         group.add( synthLeadLead2Sawtooth );

         JRadioButtonMenuItem synthLeadLead3Calliope = new JRadioButtonMenuItem( "Lead3 Calliope" );
         synthLeadLead3Calliope.setActionCommand( "83" );
         synthLeadMenu.add( synthLeadLead3Calliope );
         synthLeadLead3Calliope.addActionListener( instrumentListener );
         synthLeadLead3Calliope.addChangeListener( changeListener );
         group.add( synthLeadLead3Calliope );

         JRadioButtonMenuItem synthLeadLead4Chiff = new JRadioButtonMenuItem( "Lead4 Chiff" );
         synthLeadLead4Chiff.setActionCommand( "84" );
         synthLeadMenu.add( synthLeadLead4Chiff );
         synthLeadLead4Chiff.addActionListener( instrumentListener );
         synthLeadLead4Chiff.addChangeListener( changeListener );
         group.add( synthLeadLead4Chiff );

         JRadioButtonMenuItem synthLeadLead5Charang = new JRadioButtonMenuItem( "Lead5 Charang" );
         synthLeadLead5Charang.setActionCommand( "85" );
         synthLeadMenu.add( synthLeadLead5Charang );
         synthLeadLead5Charang.addActionListener( instrumentListener );
         synthLeadLead5Charang.addChangeListener( changeListener );
         group.add( synthLeadLead5Charang );

         JRadioButtonMenuItem synthLeadLead6Voice = new JRadioButtonMenuItem( "Lead6 Voice" );
         synthLeadLead6Voice.setActionCommand( "86" );
         synthLeadMenu.add( synthLeadLead6Voice );
         synthLeadLead6Voice.addActionListener( instrumentListener );
         synthLeadLead6Voice.addChangeListener( changeListener );
         group.add( synthLeadLead6Voice );

         JRadioButtonMenuItem synthLeadLead7Fifths = new JRadioButtonMenuItem( "Lead7 Fifths" );
         synthLeadLead7Fifths.setActionCommand( "87" );
         synthLeadMenu.add( synthLeadLead7Fifths );
         synthLeadLead7Fifths.addActionListener( instrumentListener );
         synthLeadLead7Fifths.addChangeListener( changeListener );
         group.add( synthLeadLead7Fifths );

         JRadioButtonMenuItem synthLeadLead8BassLd = new JRadioButtonMenuItem( "Lead8 Bass Ld" );
         synthLeadLead8BassLd.setActionCommand( "88" );
         synthLeadMenu.add( synthLeadLead8BassLd );
         synthLeadLead8BassLd.addActionListener( instrumentListener );
         synthLeadLead8BassLd.addChangeListener( changeListener );
         group.add( synthLeadLead8BassLd );

      // Synth_Pad
      JMenu synthPadMenu = new JMenu( "Synth Pad" );
      // Synth Pad, the twelfth submenu, holds 89 to 96.
      synthPadMenu.addFocusListener( focusListener );
      this.add( synthPadMenu );

         JRadioButtonMenuItem synthPadPad1NewAge = new JRadioButtonMenuItem( "Pad1 New Age" );
         synthPadPad1NewAge.setActionCommand( "89" );
         synthPadMenu.add( synthPadPad1NewAge );
         synthPadPad1NewAge.addActionListener( instrumentListener );
         synthPadPad1NewAge.addChangeListener( changeListener );
         group.add( synthPadPad1NewAge );

         JRadioButtonMenuItem synthPadPad2Warm = new JRadioButtonMenuItem( "Pad2 Warm" );
         synthPadPad2Warm.setActionCommand( "90" );
         synthPadMenu.add( synthPadPad2Warm );
         synthPadPad2Warm.addActionListener( instrumentListener );
         synthPadPad2Warm.addChangeListener( changeListener );
         group.add( synthPadPad2Warm );

         JRadioButtonMenuItem synthPadPad3PolySynth = new JRadioButtonMenuItem( "Pad3 PolySynth" );
         synthPadPad3PolySynth.setActionCommand( "91" );
         synthPadMenu.add( synthPadPad3PolySynth );
         synthPadPad3PolySynth.addActionListener( instrumentListener );
         synthPadPad3PolySynth.addChangeListener( changeListener );
         group.add( synthPadPad3PolySynth );

         JRadioButtonMenuItem synthPadPad4Choir = new JRadioButtonMenuItem( "Pad4 Choir" );
         synthPadPad4Choir.setActionCommand( "92" );
         synthPadMenu.add( synthPadPad4Choir );
         synthPadPad4Choir.addActionListener( instrumentListener );
         synthPadPad4Choir.addChangeListener( changeListener );
         group.add( synthPadPad4Choir );

         JRadioButtonMenuItem synthPadPad5Bowed = new JRadioButtonMenuItem( "Pad5 Bowed" );
         synthPadPad5Bowed.setActionCommand( "93" );
         synthPadMenu.add( synthPadPad5Bowed );
         synthPadPad5Bowed.addActionListener( instrumentListener );
         synthPadPad5Bowed.addChangeListener( changeListener );
         group.add( synthPadPad5Bowed );

         JRadioButtonMenuItem synthPadPad6Metallic = new JRadioButtonMenuItem( "Pad6 Metallic" );
         synthPadPad6Metallic.setActionCommand( "94" );
         synthPadMenu.add( synthPadPad6Metallic );
         synthPadPad6Metallic.addActionListener( instrumentListener );
         synthPadPad6Metallic.addChangeListener( changeListener );
         group.add( synthPadPad6Metallic );

         JRadioButtonMenuItem synthPadPad7Halo = new JRadioButtonMenuItem( "Pad7 Halo" );
         synthPadPad7Halo.setActionCommand( "95" );
         synthPadMenu.add( synthPadPad7Halo );
         synthPadPad7Halo.addActionListener( instrumentListener );
         synthPadPad7Halo.addChangeListener( changeListener );
         group.add( synthPadPad7Halo );

         JRadioButtonMenuItem synthPadPad8Sweep = new JRadioButtonMenuItem( "Pad8 Sweep" );
         synthPadPad8Sweep.setActionCommand( "96" );
         synthPadMenu.add( synthPadPad8Sweep );
         synthPadPad8Sweep.addActionListener( instrumentListener );
         synthPadPad8Sweep.addChangeListener( changeListener );
         group.add( synthPadPad8Sweep );

      // Synth_FX
      JMenu synthFxMenu = new JMenu( "Synth FX" );
      // Synth FX, the thirteenth submenu, holds 97 to 104. Its fourth item carries the first
      // three-digit command.
      synthFxMenu.addFocusListener( focusListener );
      this.add( synthFxMenu );

         JRadioButtonMenuItem synthFxFX1Rain = new JRadioButtonMenuItem( "FX1 Rain" );
         synthFxFX1Rain.setActionCommand( "97" );
         synthFxMenu.add( synthFxFX1Rain );
         synthFxFX1Rain.addActionListener( instrumentListener );
         synthFxFX1Rain.addChangeListener( changeListener );
         group.add( synthFxFX1Rain );

         JRadioButtonMenuItem synthFxFX2Soundtrack = new JRadioButtonMenuItem( "FX2 Soundtrack" );
         synthFxFX2Soundtrack.setActionCommand( "98" );
         synthFxMenu.add( synthFxFX2Soundtrack );
         synthFxFX2Soundtrack.addActionListener( instrumentListener );
         synthFxFX2Soundtrack.addChangeListener( changeListener );
         group.add( synthFxFX2Soundtrack );

         JRadioButtonMenuItem synthFxFX3Crystal = new JRadioButtonMenuItem( "FX3 Crystal" );
         synthFxFX3Crystal.setActionCommand( "99" );
         synthFxMenu.add( synthFxFX3Crystal );
         synthFxFX3Crystal.addActionListener( instrumentListener );
         synthFxFX3Crystal.addChangeListener( changeListener );
         group.add( synthFxFX3Crystal );

         JRadioButtonMenuItem synthFxFX4Atmosphere = new JRadioButtonMenuItem( "FX4 Atmosphere" );
         // "100" parses like the shorter commands, giving 100. Commands have no fixed width or
         // padding.
         synthFxFX4Atmosphere.setActionCommand( "100" );
         synthFxMenu.add( synthFxFX4Atmosphere );
         synthFxFX4Atmosphere.addActionListener( instrumentListener );
         synthFxFX4Atmosphere.addChangeListener( changeListener );
         group.add( synthFxFX4Atmosphere );

         JRadioButtonMenuItem synthFxFX5Brightness = new JRadioButtonMenuItem( "FX5 Brightness" );
         synthFxFX5Brightness.setActionCommand( "101" );
         synthFxMenu.add( synthFxFX5Brightness );
         synthFxFX5Brightness.addActionListener( instrumentListener );
         synthFxFX5Brightness.addChangeListener( changeListener );
         group.add( synthFxFX5Brightness );

         JRadioButtonMenuItem synthFxFX6Goblins = new JRadioButtonMenuItem( "FX6 Goblins" );
         synthFxFX6Goblins.setActionCommand( "102" );
         synthFxMenu.add( synthFxFX6Goblins );
         synthFxFX6Goblins.addActionListener( instrumentListener );
         synthFxFX6Goblins.addChangeListener( changeListener );
         group.add( synthFxFX6Goblins );

         JRadioButtonMenuItem synthFxFX7Echoes = new JRadioButtonMenuItem( "FX7 Echoes" );
         synthFxFX7Echoes.setActionCommand( "103" );
         synthFxMenu.add( synthFxFX7Echoes );
         synthFxFX7Echoes.addActionListener( instrumentListener );
         synthFxFX7Echoes.addChangeListener( changeListener );
         group.add( synthFxFX7Echoes );

         JRadioButtonMenuItem synthFxFX8SciFi = new JRadioButtonMenuItem( "FX8 Sci-Fi" );
         synthFxFX8SciFi.setActionCommand( "104" );
         synthFxMenu.add( synthFxFX8SciFi );
         synthFxFX8SciFi.addActionListener( instrumentListener );
         synthFxFX8SciFi.addChangeListener( changeListener );
         group.add( synthFxFX8SciFi );

      // Ethnic
      JMenu ethnicMenu = new JMenu( "Ethnic" );
      // Ethnic, the fourteenth submenu, holds 105 to 112.
      ethnicMenu.addFocusListener( focusListener );
      this.add( ethnicMenu );

         JRadioButtonMenuItem ethnicSitar = new JRadioButtonMenuItem( "sitar" );
         ethnicSitar.setActionCommand( "105" );
         ethnicMenu.add( ethnicSitar );
         ethnicSitar.addActionListener( instrumentListener );
         ethnicSitar.addChangeListener( changeListener );
         group.add( ethnicSitar );

         JRadioButtonMenuItem ethnicBanjo = new JRadioButtonMenuItem( "Banjo" );
         ethnicBanjo.setActionCommand( "106" );
         ethnicMenu.add( ethnicBanjo );
         ethnicBanjo.addActionListener( instrumentListener );
         ethnicBanjo.addChangeListener( changeListener );
         group.add( ethnicBanjo );

         JRadioButtonMenuItem ethnicShamisen = new JRadioButtonMenuItem( "Shamisen" );
         ethnicShamisen.setActionCommand( "107" );
         ethnicMenu.add( ethnicShamisen );
         ethnicShamisen.addActionListener( instrumentListener );
         ethnicShamisen.addChangeListener( changeListener );
         group.add( ethnicShamisen );

         JRadioButtonMenuItem ethnicKoto = new JRadioButtonMenuItem( "Koto" );
         ethnicKoto.setActionCommand( "108" );
         ethnicMenu.add( ethnicKoto );
         ethnicKoto.addActionListener( instrumentListener );
         ethnicKoto.addChangeListener( changeListener );
         group.add( ethnicKoto );

         JRadioButtonMenuItem ethnicKalimba = new JRadioButtonMenuItem( "Kalimba" );
         ethnicKalimba.setActionCommand( "109" );
         ethnicMenu.add( ethnicKalimba );
         ethnicKalimba.addActionListener( instrumentListener );
         ethnicKalimba.addChangeListener( changeListener );
         group.add( ethnicKalimba );

         JRadioButtonMenuItem ethnicBagpipe = new JRadioButtonMenuItem( "Bagpipe" );
         ethnicBagpipe.setActionCommand( "110" );
         ethnicMenu.add( ethnicBagpipe );
         ethnicBagpipe.addActionListener( instrumentListener );
         ethnicBagpipe.addChangeListener( changeListener );
         group.add( ethnicBagpipe );

         JRadioButtonMenuItem ethnicFiddle = new JRadioButtonMenuItem( "Fiddle" );
         ethnicFiddle.setActionCommand( "111" );
         ethnicMenu.add( ethnicFiddle );
         ethnicFiddle.addActionListener( instrumentListener );
         ethnicFiddle.addChangeListener( changeListener );
         group.add( ethnicFiddle );

         JRadioButtonMenuItem ethnicShanai = new JRadioButtonMenuItem( "Shanai" );
         ethnicShanai.setActionCommand( "112" );
         ethnicMenu.add( ethnicShanai );
         ethnicShanai.addActionListener( instrumentListener );
         ethnicShanai.addChangeListener( changeListener );
         group.add( ethnicShanai );

      // percussive
      JMenu percussiveMenu = new JMenu( "percussive" );
      // This fifteenth submenu holds 113 to 120.
      percussiveMenu.addFocusListener( focusListener );
      this.add( percussiveMenu );

         JRadioButtonMenuItem percussiveTinkerBell = new JRadioButtonMenuItem( "Tinker Bell" );
         percussiveTinkerBell.setActionCommand( "113" );
         percussiveMenu.add( percussiveTinkerBell );
         percussiveTinkerBell.addActionListener( instrumentListener );
         percussiveTinkerBell.addChangeListener( changeListener );
         group.add( percussiveTinkerBell );

         JRadioButtonMenuItem percussiveAgogo = new JRadioButtonMenuItem( "Agogo" );
         percussiveAgogo.setActionCommand( "114" );
         percussiveMenu.add( percussiveAgogo );
         percussiveAgogo.addActionListener( instrumentListener );
         percussiveAgogo.addChangeListener( changeListener );
         group.add( percussiveAgogo );

         JRadioButtonMenuItem percussiveSteelDrums = new JRadioButtonMenuItem( "Steel Drums" );
         percussiveSteelDrums.setActionCommand( "115" );
         percussiveMenu.add( percussiveSteelDrums );
         percussiveSteelDrums.addActionListener( instrumentListener );
         percussiveSteelDrums.addChangeListener( changeListener );
         group.add( percussiveSteelDrums );

         JRadioButtonMenuItem percussiveWoodblock = new JRadioButtonMenuItem( "Woodblock" );
         percussiveWoodblock.setActionCommand( "116" );
         percussiveMenu.add( percussiveWoodblock );
         percussiveWoodblock.addActionListener( instrumentListener );
         percussiveWoodblock.addChangeListener( changeListener );
         group.add( percussiveWoodblock );

         JRadioButtonMenuItem percussiveTaikoDrum = new JRadioButtonMenuItem( "Taiko Drum" );
         percussiveTaikoDrum.setActionCommand( "117" );
         percussiveMenu.add( percussiveTaikoDrum );
         percussiveTaikoDrum.addActionListener( instrumentListener );
         percussiveTaikoDrum.addChangeListener( changeListener );
         group.add( percussiveTaikoDrum );

         JRadioButtonMenuItem percussiveMelodicTom = new JRadioButtonMenuItem( "Melodic Tom" );
         percussiveMelodicTom.setActionCommand( "118" );
         percussiveMenu.add( percussiveMelodicTom );
         percussiveMelodicTom.addActionListener( instrumentListener );
         percussiveMelodicTom.addChangeListener( changeListener );
         group.add( percussiveMelodicTom );

         JRadioButtonMenuItem percussiveSynthDrum = new JRadioButtonMenuItem( "Synth Drum" );
         percussiveSynthDrum.setActionCommand( "119" );
         percussiveMenu.add( percussiveSynthDrum );
         percussiveSynthDrum.addActionListener( instrumentListener );
         percussiveSynthDrum.addChangeListener( changeListener );
         group.add( percussiveSynthDrum );

         JRadioButtonMenuItem percussiveReverseCymbal = new JRadioButtonMenuItem( "Reverse Cymbal" );
         percussiveReverseCymbal.setActionCommand( "120" );
         percussiveMenu.add( percussiveReverseCymbal );
         percussiveReverseCymbal.addActionListener( instrumentListener );
         percussiveReverseCymbal.addChangeListener( changeListener );
         group.add( percussiveReverseCymbal );

      // Sound_FX
      JMenu soundFxMenu = new JMenu( "Sound FX" );
      // Sound FX, the sixteenth and last submenu, holds 121 to 128.
      soundFxMenu.addFocusListener( focusListener );
      this.add( soundFxMenu );

         JRadioButtonMenuItem soundFxGuitarFretNoise = new JRadioButtonMenuItem( "Guitar Fret Noise" );
         soundFxGuitarFretNoise.setActionCommand( "121" );
         soundFxMenu.add( soundFxGuitarFretNoise );
         soundFxGuitarFretNoise.addActionListener( instrumentListener );
         soundFxGuitarFretNoise.addChangeListener( changeListener );
         group.add( soundFxGuitarFretNoise );

         JRadioButtonMenuItem soundFxBreathNoise = new JRadioButtonMenuItem( "Breath Noise" );
         soundFxBreathNoise.setActionCommand( "122" );
         soundFxMenu.add( soundFxBreathNoise );
         soundFxBreathNoise.addActionListener( instrumentListener );
         soundFxBreathNoise.addChangeListener( changeListener );
         group.add( soundFxBreathNoise );

         JRadioButtonMenuItem soundFxSeashore = new JRadioButtonMenuItem( "Seashore" );
         soundFxSeashore.setActionCommand( "123" );
         soundFxMenu.add( soundFxSeashore );
         soundFxSeashore.addActionListener( instrumentListener );
         soundFxSeashore.addChangeListener( changeListener );
         group.add( soundFxSeashore );

         JRadioButtonMenuItem soundFxBirdTweet = new JRadioButtonMenuItem( "Bird Tweet" );
         soundFxBirdTweet.setActionCommand( "124" );
         soundFxMenu.add( soundFxBirdTweet );
         soundFxBirdTweet.addActionListener( instrumentListener );
         soundFxBirdTweet.addChangeListener( changeListener );
         group.add( soundFxBirdTweet );

         JRadioButtonMenuItem soundFxTelephone = new JRadioButtonMenuItem( "Telephone" );
         soundFxTelephone.setActionCommand( "125" );
         soundFxMenu.add( soundFxTelephone );
         soundFxTelephone.addActionListener( instrumentListener );
         soundFxTelephone.addChangeListener( changeListener );
         group.add( soundFxTelephone );

         JRadioButtonMenuItem soundFxHelicopter = new JRadioButtonMenuItem( "Helicopter" );
         soundFxHelicopter.setActionCommand( "126" );
         soundFxMenu.add( soundFxHelicopter );
         soundFxHelicopter.addActionListener( instrumentListener );
         soundFxHelicopter.addChangeListener( changeListener );
         group.add( soundFxHelicopter );

         JRadioButtonMenuItem soundFxApplause = new JRadioButtonMenuItem( "Applause" );
         soundFxApplause.setActionCommand( "127" );
         soundFxMenu.add( soundFxApplause );
         soundFxApplause.addActionListener( instrumentListener );
         soundFxApplause.addChangeListener( changeListener );
         group.add( soundFxApplause );

         JRadioButtonMenuItem soundFxGunshot = new JRadioButtonMenuItem( "Gunshot" );
         // The final item sends 128, the largest number any item sends. The instrument field
         // therefore stays within 1 to 128 for this menu.
         soundFxGunshot.setActionCommand( "128" );
         soundFxMenu.add( soundFxGunshot );
         soundFxGunshot.addActionListener( instrumentListener );
         soundFxGunshot.addChangeListener( changeListener );
         // With this last add, the group holds all 128 items. Acoustic remains the selection
         // because no later item was pre-selected.
         group.add( soundFxGunshot );

   }

   /**
   * ActionListener for the menu items.  Sets the chosen instrument from the
   * item's action command and passes it on to the MyDom object and the
   * piano label.
   */
   class InstrumentListener implements ActionListener
   {
      /**
       * Runs whenever one of the 128 items is activated. It is the only shown code that writes the
       * instrument field or calls MyDom and the piano label, and it always acts in the same order:
       * field first, then MyDom, then the label.
       */
      public void actionPerformed( ActionEvent event )
      {
         // Parses the action command into an int; for example, Trumpet's "57" becomes 57. Every
         // command set in the constructor is a decimal string from 1 to 128, so parsing succeeds
         // for these items. A non-numeric or empty command would throw NumberFormatException here,
         // and neither collaborator would be updated.
         instrument = new Integer( event.getActionCommand() ).intValue();
         // MyDom is told first. If this call throws, the next line is skipped, so the piano label
         // keeps the previous instrument while the field already holds the new one.
         myDom.setInstrument( instrument );
         // The label receives the same number as MyDom. Neither collaborator is told which submenu
         // the item came from; each gets only the number.
         pianoLabel.setToneDescription( instrument );
      }
   }

   /**
   * FocusListener for the menus.  Has the screen reader speak the accessible
   * name of the focused menu, and forgets the last announced item when focus
   * is lost.
   */
   class InstrumentFocusListener implements FocusListener
   {
      /**
       * Called when the top menu or any submenu gains keyboard focus. Items never trigger it
       * because the listener is not attached to them.
       */
      public void focusGained( FocusEvent event )
      {
         // Speaks the focused component's accessible name: "Instrument" for the top menu, "Piano"
         // for the Piano submenu, and for the other submenus the name Swing reports for them. The
         // currently checked instrument is not spoken here.
         screenReader.speakName( event.getComponent().getAccessibleContext().getAccessibleName() );
      }

      /**
       * When the top menu or a submenu loses focus, the current run of item announcements ends.
       */
      public void focusLost( FocusEvent event )
      {
         // Clearing the remembered item means the next change event from any item is spoken,
         // including the item announced last. Without this reset, returning to that same item
         // after leaving the menu would stay silent.
         currentObject = null;
      }
   }

   /**
   * ChangeListener for the menu items.  Has the screen reader speak the
   * accessible name of a newly reached item and whether it is selected.
   */
   class InstrumentChangeListener implements ChangeListener
   {
      /**
       * Called for every model change on any item, which can be several events per item as it is
       * highlighted, pressed and selected. An item that loses its check mark when the group moves
       * the selection also fires here; if it is not the remembered item, it is announced without
       * the word selected.
       */
      public void stateChanged( ChangeEvent event )
      {
         // Compares by identity against the remembered item. Repeated events from the same item
         // are ignored, so arming, pressing and selecting one item produces a single announcement.
         // After construction or a focus loss, currentObject is null and never equals a source, so
         // the first event is always spoken.
         if( currentObject != event.getSource() )
         {
            // Stores the source before speaking, so later events from the same item stay silent
            // until another item or a focus loss replaces it. The casts that follow assume the
            // listener is attached only to JRadioButtonMenuItem objects; a source of any other
            // type would throw ClassCastException.
            currentObject = event.getSource();
            // Stays empty unless the item is checked, so an unchecked item's message ends with the
            // separator alone.
            String selectedText = "";
            // Reads the checked state at the moment of this event. Because only the first event
            // per item is spoken, an item announced while merely highlighted is not described as
            // selected. Choosing it later announces it again only if another item fired in
            // between, for example the item being unchecked.
            if( ((JRadioButtonMenuItem) currentObject).isSelected() )
               selectedText = "selected";
            // Builds the spoken text from the accessible name, a period and a space, then the
            // state word. For the checked Acoustic item this gives "Acoustic. selected"; for an
            // unchecked Marimba item it gives "Marimba. " with a trailing space.
            screenReader.speakName( ((JRadioButtonMenuItem) currentObject).getAccessibleContext().getAccessibleName() + ". " + selectedText );
         }
      }
   }
}
