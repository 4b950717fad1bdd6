package app.cell;

/**
 * One row of a form dialog. type is "string", "int", "selector", "time_selector", "time" or
 * "button"; value holds what the row shows and what the user chose (the hour of a "time" row, the
 * text of a "button"), secondValue the minute of a "time" row, options the values of a selector and
 * optionLabels their texts.
 */
public class DialogPart {
	public String type;
	public String label;
	public String value;
	public String secondValue;
	public String[] options;
	public String[] optionLabels;
	/**
	 * Set only by the button constructor; null on every other row.
	 */
	private ActionListener action;

	public DialogPart(String type, String label, String value) {
		this.type = type;
		this.label = label;
		this.value = value;
	}

	/**
	 * options and optionLabels are paired by index.
	 */
	public DialogPart(String type, String label, String value, String[] options, String[] optionLabels) {
		this(type, label, value);
		this.options = options;
		this.optionLabels = optionLabels;
	}

	public DialogPart(String type, String label, String value, ActionListener action) {
		this(type, label, value);
		this.action = action;
	}

	/**
	 * Runs the action of a "button" row.
	 */
	public void performAction() {
		// Call only on rows built with an ActionListener; others have no action.
		action.onAction();
	}
}
