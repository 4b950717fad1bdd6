/*
 * Posts form data to a URL from a grid cell. Forward passes spawn an item showing the URL, or
 * claim a passing one and push it right. Backward passes hand a cell tagged with this block to the
 * block below, so a later runAction call on cell.block sends the POST. Both listener methods leave
 * the response unused. onTick edits URL and form data and saves the layout.
 */
package app.actions;

import java.util.HashMap;

import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.DialogPart;
import app.cell.GameBoard;
import app.cell.ItemsListener;
import app.cell.MessageListener;
import app.cell.PlacedCell;
import app.cell.RuleConfig;

public class HttpPostAction extends CellBlock {
	public String url, formData;
	
  public HttpPostAction(int column, int row, int variant) {
  	super(CellType.HTTPPOST.typeId, column, row, variant);
  	this.url = "https://";
  	this.formData = "param1={input}&param2=value2";
	}

	@Override
	public void runAction(Controller host, PlacedCell item) {
    // Builds the parameter map from formData: "param1={input}&param2=value2" with item text "7"
    // sends param1=7 and param2=value2.
    String data = formData;

    HashMap<String, String> params = new HashMap<String, String>();
    String[] parts = data.split("&");
    for (int i = 0; i < parts.length; i++) {
      String[] values = parts[i].split("=");
      // A pair without a value (e.g. "param1=") is sent with an empty value. The item's text is
      // filled in after the split, so its own "&" and "=" stay where it is put.
      String key = values[0], value = values.length > 1 ? values[1] : "";
      if (item.text != null) {
        key = key.replace("{input}", item.text);
        value = value.replace("{input}", item.text);
      }
      // A repeated key keeps the value of its last pair, as HashMap.put replaces the earlier one.
      params.put(key, value);
    }

		host.httpRequest("POST", url, null, params, new MessageListener() {
        @Override
        public void onInfo(String message) {
        }

        @Override
        public void onError(String error) {
        }
      });
	}

	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell cell) {
		if (isForward) {
			if (cell == null) {
				PlacedCell item = board.spawnItem(column, row, url);
				item.block = this;
			} else {
        // Snapping decides whether the cell is relabelled as this block; the shift right happens
        // regardless.
        if (cell.snapToGrid(board)) {
          cell.block = this;
          cell.line1 = "HTTP";
          cell.line2 = "POST";
        }

        cell.column += board.padding;
			}
		} else {
      if (row < grid[column].length - 1) {
        CellBlock emitter = grid[column][row + 1];
        if (!emitter.isFloor()) {
          cell = (cell == null ? new PlacedCell() : cell);
          cell.block = this;
          emitter.onGridUpdate(isForward, grid, board, host, cell);
        }
      }
		}
	}

  @Override
  public String toKey() {
    // Both free-text fields are escaped before joining with ':'.
    return super.toKey() + ':' + RuleConfig.escape(url) + ':' + RuleConfig.escape(formData);
  }

	@Override
	public void onTick(final GameBoard board) {
		board.host.showFormDialog("HTTP Post", type, new DialogPart[] {
          new DialogPart("string", "Url", url),
          new DialogPart("string", "Form Data", formData)
      }, new ItemsListener() {
        @Override
        public void onItems(DialogPart[] items) {
          url = items[0].value;
          formData = items[1].value;
          updateLabel();
          board.persistLayout();
        }
      });
	}

  public void updateLabel() {
    // Same label rule as the GET block: lowercase, scheme removed, at most two lines of six
    // characters.
    label = url.toLowerCase().replace("http://", "").replace("https://", "");
    if (label.length() > 6) {
      label = label.substring(0, 6) + '\n' +
          label.substring(6, Math.min(12, label.length()));
    }
  }
}
