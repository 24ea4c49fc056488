// Stand-in for the platform's EntryGrid: the grid of an entry, with the rows the user selected.
package kd.bos.form.control;

public class EntryGrid extends Control {
	private int[] selectRows = new int[0];

	public EntryGrid(String key) {
		super(key);
	}

	public int[] getSelectRows() {
		return selectRows;
	}

	/** The user selects rows (the host's part). */
	public void selectRows(int... rows) {
		selectRows = rows;
	}
}
