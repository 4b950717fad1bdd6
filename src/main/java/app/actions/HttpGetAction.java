/*
 * Fetches a URL with an HTTP GET and feeds the response text into the grid. With no incoming cell
 * it issues the request and, through proceedWithResult, spawns an item holding the result on a
 * forward pass or hands it to the block below on a backward pass. A forward pass with an incoming
 * cell only pushes that cell right, and a backward pass with one does nothing. Location-dependent
 * URLs are completed before the request is made.
 */
package app.actions;

import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.DialogPart;
import app.cell.GameBoard;
import app.cell.ItemsListener;
import app.cell.MessageListener;
import app.cell.PlacedCell;
import app.cell.PointerListener;
import app.cell.RuleConfig;

public class HttpGetAction extends CellBlock {
	public String url;
	
  public HttpGetAction(int column, int row, int variant) {
  	super(CellType.HTTPGET.typeId, column, row, variant);
  	this.url = "https://";
	}
	
	/**
	 * emitter is the block the result starts from; the backward pass sends a new PlacedCell
	 * holding result to the non-floor block right below it.
	 */
	private void proceedWithResult(
      boolean isForward, final CellBlock[][] grid,
      final GameBoard board, Controller host,
      CellBlock emitter, String result) {
		if (isForward) {
      board.spawnItem(column, row, result);
		} else {
      if (emitter.row < grid[emitter.column].length - 1) {
        emitter = grid[emitter.column][emitter.row + 1];
        if (!emitter.isFloor()) {
          emitter.onGridUpdate(isForward, grid, board, host, new PlacedCell(result));
        }
      }
		}
	}

  @Override
  public void onGridUpdate(final boolean isForward, final CellBlock[][] grid, final GameBoard board,
      final Controller host, final PlacedCell cell) {
    // A URL that needs a location waits for a fix; the request is reissued with the filled-in URL
    // from onLocation.
    if (cell == null && isForward && RuleConfig.needsLocation(url)) {
      final CellBlock self = this;
      host.getPosition(new PointerListener() {
        @Override
        public void onLocation(double lat, double lng) {
          url = RuleConfig.fillCoordinates(lat, lng, url);
          board.persistLayout();
          onGridUpdate(isForward, grid, board, host, cell);
        }

        @Override
        public void onLocationUnavailable() {
          host.showToast("Some cells require that the Location on your device be enabled.");
          // Without a location, the text "Location not enabled" still flows on as the result.
          proceedWithResult(isForward, grid, board, host, self, "Location not enabled");
        }
      });

      return;
    }

		if (cell == null) {
			final CellBlock self = this;
			// Success and error both go to proceedWithResult, so an error message becomes item
			// text just like a response body.
			host.httpRequest("GET", url, null, null, new MessageListener() {
        @Override
        public void onInfo(String result) {
          proceedWithResult(isForward, grid, board, host, self, result);
        }

        @Override
        public void onError(String error) {
          proceedWithResult(isForward, grid, board, host, self, error);
        }
      });
		} else if (isForward) {
			cell.column += board.padding;
		}
	}

  @Override
  public String toKey() {
    return super.toKey() + ':' + RuleConfig.escape(url);
  }

	@Override
	public void onTick(final GameBoard board) {
		board.host.showFormDialog("HTTP Get", type, new DialogPart[] {
          new DialogPart("string", "Url", url)
      }, new ItemsListener() {
        @Override
        public void onItems(DialogPart[] items) {
          url = items[0].value;
          updateLabel();
          board.persistLayout();
        }
      });
	}

  public void updateLabel() {
    // Lowercases, drops the scheme and splits into two six-character lines: "abcdefghijklmn" shows
    // as "abcdef" over "ghijkl".
    label = url.toLowerCase().replace("http://", "").replace("https://", "");
    if (label.length() > 6) {
      label = label.substring(0, 6) + '\n' +
          label.substring(6, Math.min(12, label.length()));
    }
  }
}
