/*
 * Check box for the dotted note option. Its ItemListener copies each selection change into
 * scoreDottedInput, and isCurrentlyDotted returns that value. Gaining focus speaks only the
 * accessible name, not whether the box is checked.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class DottedCheckBox extends JCheckBox {

	/**
	 * Starts false, matching an unselected JCheckBox. Calling setSelected in code also fires item
	 * events, so the flag follows those changes too.
	 */
	private boolean scoreDottedInput = false;
	private ScreenReader screenReader;

	public DottedCheckBox(ScreenReader screenReader)
	{
		this.screenReader = screenReader;
		this.setText("Dotted");
		this.getAccessibleContext().setAccessibleName("Dotted check box");
		this.addItemListener(new DottedCheckBoxListener());
		this.addFocusListener(new DottedCheckBoxFocusListener());
	}

	public boolean isCurrentlyDotted()
	{
		return scoreDottedInput;
	}

	class DottedCheckBoxListener implements ItemListener {
		public void itemStateChanged(ItemEvent itemEvent)
		{
			if (itemEvent.getStateChange() == ItemEvent.DESELECTED)
			{
				scoreDottedInput = false;
			}
			else if (itemEvent.getStateChange() == ItemEvent.SELECTED)
			{
				scoreDottedInput = true;
			}
		}
	}

	class DottedCheckBoxFocusListener implements FocusListener {

		public void focusGained(FocusEvent focusEvent)
		{
			screenReader.speakName(focusEvent.getComponent().getAccessibleContext().getAccessibleName());
		}

		public void focusLost(FocusEvent focusEvent)
		{}
	}
}
