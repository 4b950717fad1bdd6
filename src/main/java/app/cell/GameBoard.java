/*
 * Holds the eight-column automation board as a grid of blocks, draws it each frame with libGDX,
 * and turns taps into selecting, adding, moving, rotating, deleting or triggering blocks. The
 * constructor loads assets, restores the saved row count and layout through the host, and fills
 * empty slots with floor blocks. Each draw call first applies any pending row change and advances
 * the belt animation. It then lets blocks process moving items, steps the robot along its route,
 * and paints rows back to front with the selection panel on top. Layout changes are written back
 * through persistLayout as one delimited string.
 */
package app.cell;

import app.actions.AudioVolumeAction;
import app.actions.CableAction;
import app.actions.ConditionAction;
import app.actions.EmailAction;
import app.actions.FloorAction;
import app.actions.HttpGetAction;
import app.actions.HttpPostAction;
import app.actions.LocationAction;
import app.actions.NotificationAction;
import app.actions.SendSmsAction;
import app.actions.SliceTextAction;
import app.actions.TimerAction;
import app.actions.TransportAction;
import app.actions.WifiToggleAction;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Grid indexing: the first index of cells is the board row and the second is the column 0–7. A
 * block's column field holds that first index and its row field the second, everywhere in this
 * class.
 */
public class GameBoard {
	/**
	 * Static, so the last board built sets it for every reader. It is also saved through
	 * host.setSavedRows.
	 */
	public static int rowCount;
	/**
	 * Static like rowCount. It is at least 12, otherwise as many full cells as fit in the view
	 * height.
	 */
	public static int visibleRows;
	
	/**
	 * Pixel offset added to every drawn y and to tap y before dividing by cellHeight. resetScroll
	 * sets it to minus the wall height so the top wall shows above row 0.
	 */
	public int scrollY = 0;
	
	private final int designWidth = 240;
	private final int designHeight = 170;
	
	/**
	 * Horizontal belt scroll offset, advanced by 3.5 per frame and wrapped to 0 once it goes above
	 * 59.
	 */
	private float arrowPhase = 0f;
	/**
	 * Vertical belt scroll offset, advanced by 3.5 per frame and wrapped to 0 once it goes above
	 * 42.
	 */
	private float beltPhase  = 0f;
	
	public int viewWidth, viewHeight;
	public Controller host;
	public int cellWidth, cellHeight;
	private int panelHeight;
	
	/**
	 * The block being edited. While it is moved, its column and row fields point at the proposed
	 * slot, but the grid keeps it in its stored slot until the move is confirmed.
	 */
	private CellBlock selectedCell = null;
	/**
	 * Row count requested from the menu dialog, or -1 for none. It is applied at the start of the
	 * next draw.
	 */
	private int pendingRows = -1;
	/**
	 * Shows the background-run toggle in the bottom panel and decides which menu variant
	 * showAddMenu gets.
	 */
	private boolean showHelp = true;
	private String hintText = "Also run when\napp is closed";
	
	/**
	 * Items travelling over the board, positioned in grid pixel coordinates. As a copy-on-write
	 * list, for-each loops iterate a snapshot and removals do not disturb them.
	 */
	public CopyOnWriteArrayList<PlacedCell> items;
	public CellRouter robot;
	
	/**
	 * Every asset that releaseAssets must dispose, apart from cellSprites.
	 */
	private ArrayList<Disposable> drawables;
	/**
	 * Sprites per block type, indexed by enum ordinal, then variant, then image. Lookups use
	 * typeId, so typeId has to match the ordinal.
	 */
	public Texture[][][] cellSprites;
	private float scale;
	
	public CellBlock[][] cells;
	
	private BitmapFont titleFont, dimFont, labelFont, counterFont;
	private Texture noiseTexture, packageSprite, incineratorSprite, wallSprite, doorSprite, smallDoorSprite, windowSprite;
	public int padding, wallHeight;
	private int labelOffsetX, labelOffsetY;
	private TextureRegion nextArrow;
	/**
	 * Top wall sprite per column, eight entries. drawTopWalls uses the column as the index.
	 */
	private Texture[] wallRowSprites;
	private Texture rotateIcon, deleteIcon, addIcon, editIcon, menuIcon;
	private Texture beltRightSprite, beltDownSprite;
	private Texture armSprite, armCornerSprite, pincerSprite, pincerCornerSprite;
	private Texture robotRightSprite, robotDownSprite, robotLeftSprite, robotUpSprite;
	private Texture toggleOuterSprite, toggleInnerSprite, panelSprite;
	
	/**
	 * Direction labels indexed by variant 0–3 for transport and arm blocks.
	 */
	private String[] transportLabels = { "      up", ">>>>>>>", "   down", "<<<<<<<" };
	
	public GameBoard(int viewWidth, int viewHeight, Controller host) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.host = host;
		
		// Cell size follows the view width. With a 1080-pixel-wide view, cellWidth is 135, scale
		// is 135/240 = 0.5625 and cellHeight is (int)(170 × 0.5625) = 95.
		cellWidth = viewWidth / 8;
		scale = cellWidth / (float)designWidth;
		cellHeight = (int)(designHeight * scale);
		
		// With a 1920-pixel-tall view and cellHeight 95 this gives 20 rows; shorter views still
		// get 12.
		visibleRows = Math.max(12, (viewHeight / cellHeight));
		
		// -1 means no row count was saved, so the first run stores the visible row count.
		int rows = host.getSavedRows();
		if (rows != -1) {
			rowCount = rows;
		} else {
			rowCount = visibleRows;
			host.setSavedRows(rowCount);
		}
		
		// The help panel stays visible until battery optimisation is ignored and background
		// running is on.
		showHelp = !host.isBatteryOptimizationIgnored() || !host.isRunInBackground();
		
		// Example: cellHeight 95 gives a bottom panel 142 pixels high. handleTap uses the same
		// height for its button regions.
		panelHeight = (int)Math.floor(cellHeight * 1.5f);
		labelOffsetX = (int)(25 * scale);
		labelOffsetY = (int)(30 * scale);
		padding = viewWidth / 500;
		drawables = new ArrayList<Disposable>(28);
		
		titleFont = new BitmapFont(Gdx.files.internal("wendy.fnt"));
		titleFont.setColor(0.5f, 0.6f, 0.5f, 1f);
		// Font scale tracks cell width, e.g. 135 × 0.007 ≈ 0.95.
		titleFont.getData().setScale(cellWidth * 0.007f);
		drawables.add(titleFont);
		
		dimFont = new BitmapFont(Gdx.files.internal("wendy.fnt"));
		dimFont.setColor(0.3f, 0.3f, 0.3f, 1f);
		dimFont.getData().setScale(cellWidth * 0.007f);
		drawables.add(dimFont);
		
		labelFont = new BitmapFont(Gdx.files.internal("wendy.fnt"));
		labelFont.setColor(0.38f, 0.32f, 0.2f, 1f);
		labelFont.getData().setScale(cellWidth * 0.007f);
		drawables.add(labelFont);
		
		counterFont = new BitmapFont(Gdx.files.internal("wendy.fnt"));
		counterFont.setColor(0.38f, 0.32f, 0.2f, 1f);
		counterFont.getData().setScale(cellWidth * 0.01f);
		drawables.add(counterFont);
		
		noiseTexture = new Texture("noise_color.png");
		drawables.add(noiseTexture);
		packageSprite = new Texture("package.png");
		drawables.add(packageSprite);
		incineratorSprite = new Texture("incinerator.png");
		drawables.add(incineratorSprite);
		wallSprite = new Texture("wall.png");
		drawables.add(wallSprite);
		doorSprite = new Texture("door.png");
		drawables.add(doorSprite);
		smallDoorSprite = new Texture("small_door.png");
		drawables.add(smallDoorSprite);
		windowSprite = new Texture("window.png");
		drawables.add(windowSprite);
		
		wallRowSprites = new Texture[] { incineratorSprite, wallSprite, windowSprite, doorSprite, wallSprite, windowSprite,	wallSprite, smallDoorSprite };
		
		Texture arrowTexture = new Texture("sharp_arrow_forward_ios_white_48dp.png");
		
		nextArrow = new TextureRegion(arrowTexture);
		drawables.add(arrowTexture);
		
		rotateIcon = new Texture("sharp_rotate_right_white_48.png");
		drawables.add(rotateIcon);
		deleteIcon = new Texture("sharp_delete_outline_white_48.png");
		drawables.add(deleteIcon);
		addIcon = new Texture("sharp_add_circle_outline_white_48.png");
		drawables.add(addIcon);
		editIcon = new Texture("outline_edit_white_48.png");
		drawables.add(editIcon);
		menuIcon = new Texture("sharp_menu_white_48.png");
		drawables.add(menuIcon);
		
		// Must be set before resetScroll, which reads wallHeight.
		wallHeight = (int)(wallSprite.getHeight() * scale);
		resetScroll();
		
		items = new CopyOnWriteArrayList<PlacedCell>();
		robot = new CellRouter(0, -cellHeight, viewWidth);
		
		beltRightSprite = new Texture("transport_belt_r.png");
		// Repeat wrap lets drawTransportBelt offset the texture region by the phase values so the
		// pattern scrolls without clamping.
		beltRightSprite.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		drawables.add(beltRightSprite);
		beltDownSprite = new Texture("transport_belt_d.png");
		beltDownSprite.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		drawables.add(beltDownSprite);
		
		armSprite = new Texture("arm_arm.png");
		drawables.add(armSprite);
		armCornerSprite = new Texture("arm_corner.png");
		drawables.add(armCornerSprite);
		pincerSprite = new Texture("arm_pincer.png");
		drawables.add(pincerSprite);
		pincerCornerSprite = new Texture("arm_pincer_corner.png");
		drawables.add(pincerCornerSprite);
		
		robotRightSprite = new Texture("robot_r.png");
		drawables.add(robotRightSprite);
		robotDownSprite = new Texture("robot_d.png");
		drawables.add(robotDownSprite);
		robotLeftSprite = new Texture("robot_l.png");
		drawables.add(robotLeftSprite);
		robotUpSprite = new Texture("robot_u.png");
		drawables.add(robotUpSprite);
		
		toggleOuterSprite = new Texture("toggle_outer.png");
		drawables.add(toggleOuterSprite);
		toggleInnerSprite = new Texture("toggle_inner.png");
		drawables.add(toggleInnerSprite);
		
		// A one-pixel dark texture, stretched to draw the bottom panels. The pixmap is disposed
		// once the texture has been built from it.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(0.13f, 0.13f, 0.13f, 1f);
		pixmap.fillRectangle(0, 0, 1, 1);
		panelSprite = new Texture(pixmap);
		drawables.add(panelSprite);
		pixmap.dispose();
		
		// Loads every image of every variant of every type. These textures are not in drawables,
		// so releaseAssets disposes them separately.
		CellType[] types = CellType.values();
		cellSprites = new Texture[types.length][][];
		
		for (int i = 0; i < types.length; i++) {
			cellSprites[i] = new Texture[types[i].imageVariants.length][];
			
			for (int j = 0; j < types[i].imageVariants.length; j++) {
				cellSprites[i][j] = new Texture[types[i].imageVariants[j].length];
				
				for (int k = 0; k < types[i].imageVariants[j].length; k++) {
					cellSprites[i][j][k] = new Texture(types[i].imageVariants[j][k]);
				}
			}
		}
		
		String rules = host.getSavedCells();
		
		// A null layout means nothing was ever saved, so the preset menu opens. An empty string
		// means a saved empty board and opens nothing.
		if (rules == null) {
			openPresetMenu(false);
		}
		
		CellBlock in;
		// Sized from rowCount, which by now holds the saved or the visible row count.
		cells = new CellBlock[rowCount][8];
		
		if ((rules != null) && (rules.length() > 0)) {
			// Each parsed block already carries its slot and is placed at cells[column][row]. A
			// later block for the same slot replaces an earlier one.
			CellBlock[] grid = RuleConfig.parseRules(rules, true, host, viewWidth);
			
			for (int j = 0; j < grid.length; j++) {
				in = grid[j];
				cells[in.column][in.row] = in;
			}
		}
		
		// Every slot the saved layout did not fill becomes a floor block, so no slot of cells is
		// null after construction.
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < 8; j++) {
				if (cells[i][j] == null) {
					cells[i][j] = new FloorAction(i, j);
				}
			}
		}
		
		final GameBoard board = this;
		
		host.setAppState(new PointListener() {
			@Override
			public void executeCell(int ct, int rt) {
				// Reads the cells field at call time, so a grid replaced by applyPendingRows is
				// used. ct is the row index and rt the column; only TIMER blocks react, and
				// onGridUpdate gets no item.
				CellBlock[][] grid = cells;
				CellBlock cl = grid[ct][rt];
				
				if (cl.type == CellType.TIMER) {
					((TimerAction)cl).onGridUpdate(true, grid, board, host, null);
				}
			}
		});
	}
	
	private void resetScroll() {
		scrollY = -wallHeight;
	}
	
	/**
	 * Writes the reported coordinates into each arm condition value and HTTP GET url that
	 * RuleConfig says still needs a location, then saves the layout. It scans the whole board, not
	 * just the last preset. It is reached through requestLocation's callback.
	 */
	private void applyLocation(final double latitude, final double longitude) {
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < 8; j++) {
				CellBlock in = cells[i][j];
				CellType type = in.type;
				
				if (type == CellType.ARM) {
					ConditionAction cond = (ConditionAction)in;
					
					if (RuleConfig.needsLocation(cond.value)) {
						cond.value = RuleConfig.fillCoordinates(latitude, longitude, cond.value);
					}
				} else if (type == CellType.HTTPGET) {
					HttpGetAction http = (HttpGetAction)in;
					
					if (RuleConfig.needsLocation(http.url)) {
						http.url = RuleConfig.fillCoordinates(latitude, longitude, http.url);
					}
				}
			}
		}
		
		persistLayout();
	}
	
	/**
	 * resume is passed through to the welcome dialog. Whatever preset the dialog returns is placed
	 * by applyPreset.
	 */
	private void openPresetMenu(final boolean resume) {
		host.showWelcomeDialog(resume, new ValueListener() {
			@Override
			public void onValue(int value) {
				applyPreset(value);
			}
		});
	}
	
	/**
	 * Asks the host for a position. Success fills the location placeholders; failure shows a
	 * dialog and leaves the blocks unchanged.
	 */
	private void requestLocation() {
		host.getPosition(new PointerListener() {
			@Override
			public void onLocation(double lat, double lon) {
				applyLocation(lat, lon);
			}
			
			@Override
			public void onLocationUnavailable() {
				host.showFormDialog("Location required", null, new DialogPart[] { new DialogPart("string", "This preset requires Location on your device to be enabled.", null) }, null);
			}
		});
	}
	
	// Steps the robot one move towards the next point of its route
	private void moveRobot() {
		// routePath holds {row, column} grid points. The first point is converted to pixels and
		// compared with the robot's pixel position startRow/startColumn.
		if (robot.routePath.size() > 0) {
			int[] point = robot.routePath.get(0);
			int rowY = point[0] * cellHeight;
			int columnX = point[1] * cellWidth;
			
			// Arriving at the point drops it from the route. If the robot carries placed cells,
			// reaching the slot of any one of them calls commitPending once. With none, emptying
			// the route calls clearPending.
			if ((robot.startRow == rowY) && (robot.startColumn == columnX)) {
				robot.routePath.remove(point);
				
				if (robot.placedCells.size() > 0) {
					for (PlacedCell placed : robot.placedCells) {
						if ((point[0] == (placed.row / cellHeight)) && (point[1] == (placed.column / cellWidth))) {
							robot.commitPending(this);
							break;
						}
					}
				} else if (robot.routePath.size() == 0) {
					robot.clearPending(this);
				}
			}
			
			// Only one axis moves per frame, checked in the order down, left, up, right. Each step
			// is at most cellSize pixels, so it never overshoots: cellSize 5 and a gap of 12 gives
			// steps of 5, 5 and 2. scale records the facing for drawRobot: 0 up, 1 right, 2 down,
			// 3 left.
			if (robot.startRow < rowY) {
				robot.startRow += Math.min(robot.cellSize, (rowY - robot.startRow));
				robot.scale = 2;
			} else if (robot.startColumn > columnX) {
				robot.startColumn -= Math.min(robot.cellSize, (robot.startColumn - columnX));
				robot.scale = 3;
			} else if (robot.startRow > rowY) {
				robot.startRow -= Math.min(robot.cellSize, (robot.startRow - rowY));
				robot.scale = 0;
			} else if (robot.startColumn < columnX) {
				robot.startColumn += Math.min(robot.cellSize, (columnX - robot.startColumn));
				robot.scale = 1;
			}
		}
	}
	
	/**
	 * Each item is handled by one block per frame: its attached image block if set, otherwise the
	 * block under its pixel position.
	 */
	private void updateItems() {
		PlacedCell it;
		
		for (int i = 0; i < items.size(); i++) {
			it = items.get(i);
			
			// An item above row 0 has left the board. Its owning block, if any, gets runAction before
			// the item is dropped.
			if (it.row < 0) {
				if (it.block != null) {
					it.block.runAction(host, it);
				}
				
				items.remove(it);
				// i-- keeps the index on the element that slid into the removed item's place.
				i--;
			} else {
				// Converts pixel position to slot; e.g. row 200 with cellHeight 95 gives row index
				// 2.
				int rt = it.row / cellHeight;
				int ct = it.column / cellWidth;
				
				// An item tied to an image block is passed to that block wherever the item is,
				// even off the grid.
				if (it.image != null) {
					it.image.onGridUpdate(true, cells, this, host, it);
				} else if ((ct < 0) || (ct > 7) || (rt < 0) || (rt > (rowCount - 1))) {
					items.remove(it);
					i--;
				} else {
					cells[rt][ct].onGridUpdate(true, cells, this, host, it);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the grid with pendingRows rows. Existing row arrays are reused for indexes that
	 * still exist, and new rows are filled with floor blocks. Rows beyond the new count are
	 * dropped with their blocks. Example: growing 12 to 15 keeps rows 0–11 and adds three floor
	 * rows; shrinking 15 to 12 drops rows 12–14.
	 */
	private void applyPendingRows() {
		CellBlock[][] updated = new CellBlock[pendingRows][];
		
		for (int i = 0; i < pendingRows; i++) {
			if (i > (cells.length - 1)) {
				updated[i] = new CellBlock[8];
				
				for (int j = 0; j < 8; j++) {
					updated[i][j] = new FloorAction(i, j);
				}
			} else {
				updated[i] = cells[i];
			}
		}
		
		cells = updated;
		rowCount = pendingRows;
		
		// A selection in a dropped row is cleared; a cell moved there goes back to its stored slot.
		if ((selectedCell != null) && (selectedCell.column >= rowCount)) {
			// If the selected block is still stored in the kept rows, its fields are reset to that
			// slot before it is deselected.
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < 8; j++) {
					if (cells[i][j] == selectedCell) {
						selectedCell.column = i;
						selectedCell.row = j;
					}
				}
			}
			
			selectedCell = null;
		}
		
		// Order matters here. The new count is saved, and pendingRows is cleared so draw does not
		// rebuild again. Then the layout is saved from the new grid and the view scrolls back to
		// the top.
		host.setSavedRows(rowCount);
		pendingRows = -1;
		persistLayout();
		resetScroll();
	}
	
	// Draws the two-segment arm with its pincer and stores where the pincer ends up
	private void drawArm(Batch batch, ConditionAction cond) {
		// Screen position of the arm's cell: x comes from the row field, and y is flipped so row 0
		// is at the top of the view.
		int columnX = cond.row * cellWidth;
		int rowY = viewHeight - (cellHeight + cond.column * cellHeight);
		
		int extend = (int)(scale * 130f);
		int armThickness = (int)(armSprite.getHeight() * scale * 0.5f);
		int firstLength = (int)(scale * 120f);
		int secondLength = (int)(scale * 120f);
		int pincerWidth = (int)(pincerSprite.getWidth() * scale * 0.5f);
		int pincerLength = (int)(pincerSprite.getHeight() * scale * 0.5f);
		int cornerSize = (int)(armCornerSprite.getHeight() * scale * 0.5f);
		// Variant turns the arm base in 90-degree steps and angle adds the current swing. Variant
		// 0 at rest gives a first segment at 225 degrees and a second at 315, a right angle at the
		// elbow.
		float firstAngle = -cond.variant * 90 + 180 + 45 + cond.angle;
		float secondAngle = firstAngle + 90f;
		double firstRadians = (float)(firstAngle * Math.PI / 180d);
		double secondRadians = (float)(secondAngle * Math.PI / 180d);
		// The shoulder sits mid-cell, 130 design pixels above the cell's bottom edge.
		float armStartX = columnX + cellWidth * 0.5f;
		float armStartY = rowY + scrollY + extend;
		float firstEndX = (float)Math.cos(firstRadians) * firstLength + armStartX;
		float firstEndY = (float)Math.sin(firstRadians) * firstLength + armStartY;
		float secondEndX = (float)Math.cos(secondRadians) * secondLength + firstEndX;
		float secondEndY = firstEndY + (float)Math.sin(secondRadians) * secondLength;
		// The elbow corner sprite is shifted back half an arm thickness along the second segment.
		float jointShift = -armThickness * 0.5f;
		float jointX = (float)Math.cos(secondRadians) * jointShift + firstEndX;
		float jointY = (float)Math.sin(secondRadians) * jointShift + firstEndY;
		float halfThickness = armThickness * 0.5f;
		float halfCorner = cornerSize * 0.5f;
		
		batch.draw(armSprite, armStartX, armStartY, 0f, halfThickness, firstLength, armThickness, 1f, 1f, firstAngle, 0, 0, armSprite.getWidth(), armSprite.getHeight(), false, true);
		batch.draw(armCornerSprite, armStartX - halfCorner, armStartY - 1.5f, cornerSize, cornerSize);
		batch.draw(armSprite, firstEndX, firstEndY, 0f, halfThickness, secondLength, armThickness, 1f, 1f, secondAngle, 0, 0, armSprite.getWidth(), armSprite.getHeight(), false, true);
		batch.draw(armCornerSprite, jointX, jointY, 0f, halfThickness, cornerSize, cornerSize, 1f, 1f, secondAngle, 0, 0, armSprite.getWidth(), armSprite.getHeight(), false, true);
		batch.draw(pincerSprite, secondEndX - pincerWidth * 0.5f, secondEndY - 0.5f * pincerLength, pincerWidth, pincerLength);
		batch.draw(pincerCornerSprite, secondEndX - halfCorner, secondEndY - 3.5f, cornerSize + 1, cornerSize + 1);
		
		// The pincer tip is stored back in grid pixels, with y flipped and scroll added, in the
		// condition's startX/startY.
		cond.startY = (int)(viewHeight - secondEndY) + scrollY;
		cond.startX = (int)secondEndX;
	}
	
	/**
	 * Draws the bottom wall one row below the last grid row, for columns rowCt to columnCt − 1.
	 * For example, rowCount 12 puts it at viewHeight − 14 × cellHeight before scroll.
	 */
	private void drawWalls(Batch batch, int rowCt, int columnCt) {
		int columnY = viewHeight - (cellHeight + ((rowCount + 1) * cellHeight));
		
		for (int i = rowCt; i < columnCt; i++) {
			batch.draw(wallSprite, i * cellWidth, columnY + scrollY, cellWidth, wallHeight);
		}
	}
	
	private void drawCell(Batch batch, CellBlock cl) {
		Texture atlas;
		
		// Logs a null block, or a null slot above this block, to the host.
		if (cl == null) {
			host.logEvent("drawCell cell=null", "null");
		} else if (cl.column > 0) {
			CellBlock above = cells[cl.column - 1][cl.row];
			
			if (above == null) {
				host.logEvent("drawCell cells[][]=null", (cl.column + " " + cl.row + " " + cells.length + " " + cells[0].length));
			}
		}
		
		// A floor tile below a non-floor block uses variant 0 of the type stored in this block's
		// slot. Other blocks use the first image of their own variant.
		if (cl.isFloor()) {
			if (cl.column <= 0) {
				atlas = cellSprites[cl.type.typeId][cl.variant][0];
			} else {
				CellBlock above = cells[cl.column - 1][cl.row];
				
				if (!above.isFloor()) {
					atlas = cellSprites[cells[cl.column][cl.row].type.typeId][0][0];
				} else {
					atlas = cellSprites[cl.type.typeId][cl.variant][0];
				}
			}
		} else {
			atlas = cellSprites[cl.type.typeId][cl.variant][0];
		}
		
		// Sprites keep their own scaled height but are stretched to the cell width, so taller ones
		// extend upward past the cell's top.
		int columnHeight = (int)(atlas.getHeight() * scale);
		int columnX = cl.row * cellWidth;
		int rowY = viewHeight - (cellHeight + (cl.column * cellHeight));
		
		batch.draw(atlas, columnX, rowY + scrollY, cellWidth, columnHeight);
		
		if (cl.type == CellType.TRANSPORT) {
			drawTransportBelt(batch, cl, columnX, rowY);
		}
		
		if (cl.label != null) {
			// The block's own label sits near the top of its sprite, inset by the scaled label
			// offsets.
			titleFont.draw(batch, cl.label, columnX + labelOffsetX, rowY + columnHeight - labelOffsetY + scrollY);
		}
	}
	
	/**
	 * Writes the type's short label, or a direction string for transport and arm blocks, just
	 * below the block's own cell, inside the slot under it. draw calls this only when that lower
	 * slot is floor.
	 */
	private void drawCellLabel(Batch batch, CellBlock cl) {
		CellType type = cl.type;
		
		if (type.shortLabel != null) {
			int columnX = cl.row * cellWidth;
			int rowY = viewHeight - (cellHeight + (cl.column * cellHeight));
			String label = (type == CellType.TRANSPORT || type == CellType.ARM) ? transportLabels[cl.variant] : type.shortLabel;
			
			labelFont.draw(batch, label, columnX + labelOffsetX, rowY - labelOffsetY + scrollY);
		}
	}
	
	/**
	 * robot.scale must be 0–3, the facing set by moveRobot.
	 */
	private void drawRobot(Batch batch) {
		Texture sprite = null;
		
		if (robot.scale == 0) {
			sprite = robotUpSprite;
		} else if (robot.scale == 1) {
			sprite = robotRightSprite;
		} else if (robot.scale == 2) {
			sprite = robotDownSprite;
		} else if (robot.scale == 3) {
			sprite = robotLeftSprite;
		}
		
		int rw = (int)(sprite.getWidth() * scale);
		int rh = (int)(sprite.getHeight() * scale);
		int ox = (int)((cellWidth - rw) * 0.5);
		int oy = (int)((cellHeight - rh) * 0.5);
		int ry = viewHeight - (cellHeight + robot.startRow);
		
		batch.draw(sprite, robot.startColumn + ox, ry + scrollY + oy, rw, rh);
		
		// Items the robot carries follow it each frame. They are centred horizontally on it and
		// placed a quarter of the sprite height below its top, in grid pixels, before drawing.
		if (robot.pendingCells.size() > 0) {
			for (int i = 0; i < robot.pendingCells.size(); i++) {
				PlacedCell pl = robot.pendingCells.get(i);
				
				pl.column = robot.startColumn + (rw / 2);
				pl.row = robot.startRow + (rh / 4);
				
				drawItem(batch, pl);
			}
		}
	}
	
	/**
	 * While the selected block is being moved, paints a floor tile over the slot it still occupies
	 * in the grid. Tile choice follows row and column parity: odd row and even column use variant
	 * 0, odd/odd uses 1, even row and odd column uses 2, even/even uses 3. Slot (1,0) gets variant
	 * 0.
	 */
	private void drawFloor(Batch batch) {
		boolean found = false;
		
		for (int i = 0; (i < rowCount) && (!found); i++) {
			for (int j = 0; (j < 8) && (!found); j++) {
				if (cells[i][j] == selectedCell) {
					if ((selectedCell.column != i) || (selectedCell.row != j)) {
						Texture atlas;
						
						if ((i % 2 == 1) && (j % 2 == 0)) {
							atlas = cellSprites[CellType.FLOOR.typeId][0][0];
						} else if ((i % 2 == 1) && (j % 2 == 1)) {
							atlas = cellSprites[CellType.FLOOR.typeId][1][0];
						} else if ((i % 2 == 0) && (j % 2 == 1)) {
							atlas = cellSprites[CellType.FLOOR.typeId][2][0];
						} else {
							atlas = cellSprites[CellType.FLOOR.typeId][3][0];
						}
						
						int atlasHeight = (int)(atlas.getHeight() * scale);
						
						batch.draw(atlas, j * cellWidth, viewHeight - (cellHeight + (i * cellHeight)) + scrollY, cellWidth, atlasHeight);
					}
					
					found = true;
				}
			}
		}
	}
	
	/**
	 * Top wall sprites sit just above row 0, at y = viewHeight before scroll. i indexes
	 * wallRowSprites, so columnCt may not exceed 8.
	 */
	private void drawTopWalls(Batch batch, int rowCt, int columnCt) {
		int cellY = viewHeight;
		
		for (int i = rowCt; i < columnCt; i++) {
			batch.draw(wallRowSprites[i], i * cellWidth, cellY + scrollY, cellWidth, wallHeight);
		}
	}
	
	/**
	 * Horizontal belts (variants 1 and 3) scroll the texture along x by arrowPhase, flipped for
	 * variant 3. Vertical belts (0 and 2) scroll along y by beltPhase, flipped for variant 0. The
	 * local cellWidth and cellHeight are the belt sprite's scaled size, not the grid's.
	 */
	private void drawTransportBelt(Batch batch, CellBlock cl, int columnX, int rowY) {
		if ((cl.variant == 1) || (cl.variant == 3)) {
			int heightOffset = (int)(75 * scale);
			int cellHeight = (int)(beltRightSprite.getHeight() * scale);
			
			batch.draw(beltRightSprite, columnX, rowY + scrollY + heightOffset, cellWidth, (cellHeight - 1), -((int)arrowPhase), 0, beltRightSprite.getWidth(), beltRightSprite.getHeight(), cl.variant == 3, false);
		} else {
			int widthOffset = (int)(31 * scale);
			int heightOffset = (int)(59 * scale);
			int cellHeight = (int)(beltDownSprite.getHeight() * scale);
			int cellWidth = (int)(beltDownSprite.getWidth() * scale);
			
			batch.draw(beltDownSprite, columnX + widthOffset, rowY + scrollY + heightOffset, cellWidth, cellHeight, 0, -((int)beltPhase), beltDownSprite.getWidth(), beltDownSprite.getHeight(), false, cl.variant == 0);
		}
	}
	
	/**
	 * Draws an item's package centred on its grid pixel position, with y flipped to screen and its
	 * two text lines inside.
	 */
	private void drawItem(Batch batch, PlacedCell pl) {
		int rw = (int)(packageSprite.getWidth() * scale);
		int rh = (int)(packageSprite.getHeight() * scale);
		float rx = pl.column - (rw * 0.5f);
		float ry = (viewHeight - pl.row + scrollY) - (rh) * 0.5f;
		
		float l2x = rx + rw * 0.1f;
		float l1y = ry + (rh * 0.85f);
		float l2y = ry + (rh * 0.45f);
		
		batch.draw(packageSprite, rx, ry, rw, rh);
		dimFont.draw(batch, pl.line1, l2x, l1y);
		dimFont.draw(batch, pl.line2, l2x, l2y);
	}
	
	/**
	 * The panel layout drawn here must match the tap regions checked in handleTap.
	 */
	private void drawSelection(Batch batch) {
		int panelW, iconW, iconH;
		
		if (selectedCell != null) {
			int columnCenterX = selectedCell.row * (cellWidth) + cellWidth / 2;
			// Centre of the selection's proposed slot on screen.
			int rowCenterY = viewHeight - (selectedCell.column * cellHeight + cellHeight - cellHeight / 2) + scrollY;
			
			if (selectedCell.isFloor()) {
				batch.setColor(Color.GREEN);
				drawCell(batch, selectedCell);
				batch.setColor(Color.WHITE);
				batch.draw(addIcon, (columnCenterX - cellHeight / 2f), rowCenterY - cellHeight / 2f, cellHeight, cellHeight);
			} else {
				float arrowHalf = cellHeight * .5f;
				float arrowSize = cellHeight * .7f;
				
				drawFloor(batch);
				
				CellBlock previous = cells[selectedCell.column][selectedCell.row];
				
				// Green when the proposed slot is floor or is the block's own slot; red when
				// another block occupies it.
				if ((previous.isFloor()) || (previous == selectedCell)) {
					batch.setColor(Color.GREEN);
				} else {
					batch.setColor(Color.RED);
				}
				
				drawCell(batch, selectedCell);
				
				if (selectedCell.type == CellType.ARM) {
					drawArm(batch, (ConditionAction)selectedCell);
				}
				
				batch.setColor(Color.WHITE);
				
				// Up and down arrows show only while the block can still move that way. Left and
				// right arrows are always drawn.
				if (selectedCell.column > 0) {
					batch.draw(nextArrow, columnCenterX + arrowHalf, rowCenterY + arrowHalf, 0f, 0f, cellHeight, cellHeight, 1f, 1f, 90f);
				}
				
				batch.draw(nextArrow, columnCenterX + arrowSize, rowCenterY - arrowHalf, cellHeight, cellHeight);
				
				if (selectedCell.column < (rowCount - 1)) {
					batch.draw(nextArrow, columnCenterX - arrowHalf, rowCenterY - arrowHalf, 0f, 0f, cellHeight, cellHeight, 1f, 1f, 270f);
				}
				
				batch.draw(nextArrow, columnCenterX - arrowSize, rowCenterY + arrowHalf, 0f, 0f, cellHeight, cellHeight, 1f, 1f, 180f);
			}
		}
		
		// With nothing or a floor block selected, only a square menu-button panel shows. The
		// background toggle panel on the right 40% is added while showHelp is set.
		if ((selectedCell == null) || (selectedCell.isFloor())) {
			batch.draw(panelSprite, 0f, 0f, panelHeight, panelHeight);
			
			if (showHelp) {
				batch.draw(panelSprite, viewWidth * 0.6f, 0f, viewWidth * 0.4f, panelHeight);
				
				iconW = (int)(panelHeight * 0.5f);
				iconH = (int)(panelHeight * 0.5f);
				
				float switchOffset = (panelHeight - iconW) * 0.5f;
				
				batch.draw(toggleOuterSprite, (viewWidth * 0.6f) + switchOffset, (panelHeight - iconW) * 0.5f, iconW, iconH);
				
				if (host.isRunInBackground()) {
					batch.draw(toggleInnerSprite, (viewWidth * 0.6f) + (panelHeight - iconW) * 0.5f, (panelHeight - iconW) * 0.5f, iconW, iconH);
				}
				
				counterFont.draw(batch, hintText, (viewWidth * 0.6f) + panelHeight, panelHeight - (panelHeight * 0.25f));
			}
		} else {
			// A non-floor selection gets a full-width panel. Delete sits at one third, rotate at
			// two thirds when the type has variants, and edit at the right edge when it has
			// output.
			batch.draw(panelSprite, 0f, 0f, viewWidth, panelHeight);
		}
		
		batch.draw(menuIcon, panelHeight * 0.15f, (panelHeight - cellHeight) / 2f, cellHeight, cellHeight);
		
		if ((selectedCell != null) && (!selectedCell.isFloor())) {
			panelW = viewWidth;
			iconW = cellHeight;
			iconH = cellHeight;
			
			float midIconY = (panelHeight - iconH) / 2f;
			float midIconX = panelW / 3f;
			
			batch.draw(deleteIcon, (midIconX - iconW / 2f), midIconY, iconW, iconH);
			
			if (selectedCell.type.hasVariants) {
				batch.draw(rotateIcon, (panelW / 3f * 2) - iconW / 2f, (panelHeight - iconH) / 2f, iconW, iconH);
			}
			
			if (selectedCell.type.hasOutput) {
				batch.draw(editIcon, panelW -iconW - (panelHeight * 0.15f), (panelHeight - iconH) / 2f, iconW, iconH);
			}
		}
	}
	
	/**
	 * Menu indexes: 0 adds a preset and 1 reopens the welcome presets. 2 asks for a row count that
	 * draw applies later, and 3 turns background running off and shows help. 4 calls
	 * showProDialog, and 5 opens feedback choices, where -1 returns to this menu.
	 */
	private void showMainMenu() {
		host.showAddMenu((!showHelp), new IndexCallback() {
			@Override
			public void onIndex(int index) {
				if (index == 0) {
					host.showAddPresetDialog(new ValueListener() {
						@Override
						public void onValue(int value) {
							applyPreset(value);
						}
					});
				} else if (index == 1) {
					openPresetMenu(true);
				} else if (index == 2) {
					host.showChangeRowsDialog(rowCount, visibleRows, new IntListener() {
						@Override
						public void onResult(int value) {
							// Only recorded here; draw calls applyPendingRows at the start of its
							// next frame.
							pendingRows = value;
						}
					});
				} else if (index == 3) {
					host.setRunInBackground(false);
					showHelp = true;
				} else if (index == 4) {
					host.showProDialog();
				} else if (index == 5) {
					host.showFeedbackDialog(new IndexCallback() {
						@Override
						public void onIndex(int value) {
							if (value == -1) {
								showMainMenu();
							} else if (value == 0) {
								host.openSuggestionEmail();
							} else if (value == 1) {
								host.shareApp();
							} else if (value == 2) {
								host.openFacebook();
							} else if (value == 3) {
								host.openUrl("https://twitter.com/example_dev");
							}
						}
					});
				}
			}
		});
	}
	
	// Places the chosen preset into the first free block of rows below the top row
	private void applyPreset(int selected) {
		// Two preset indexes need location. If permission is missing, a handler is stored that
		// requests the position later, and only the selectedIndex preset asks for permission at
		// once. With permission, the position is requested now. Placement below does not wait for
		// either.
		if ((selected == RuleConfig.ruleCount) || (selected == RuleConfig.selectedIndex)) {
			if (!host.hasLocationPermission()) {
				host.setLocationHandler(new ActionListener() {
					@Override
					public void onAction() {
						requestLocation();
					}
				});
				
				if (selected == RuleConfig.selectedIndex) {
					host.requestLocationPermission();
				}
			} else {
				requestLocation();
			}
		}
		
		if (!host.hasExactAlarmPermission()) {
			host.requestExactAlarmPermission();
		}
		
		// Parses the selected preset text into blocks whose fields give the slots as laid out in
		// the preset.
		String[] options = RuleConfig.buildRuleTexts(host);
		CellBlock[] grid = RuleConfig.parseRules(options[selected], true, host, viewWidth);
		
		// Bounding box of the preset: minCt and maxRt bound the first grid index, and minRt and
		// maxCt bound the column. Each starts at the opposite extreme, so any block narrows it.
		int minCt = rowCount - 1;
		int maxRt = 0;
		int minRt = 7;
		int maxCt = 0;
		
		for (int j = 0; j < grid.length; j++) {
			CellBlock in = grid[j];
			
			if (in.column < minCt) {
				minCt = in.column;
			}
			
			if (in.column > maxRt) {
				maxRt = in.column;
			}
			
			if (in.row < minRt) {
				minRt = in.row;
			}
			
			if (in.row > maxCt) {
				maxCt = in.row;
			}
		}
		
		// Example: blocks in rows 2–4 and columns 1–3 give rowSpan 3. With 12 rows, offsets 1 to 9
		// are tried. If rows 1–3 are all floor in columns 1–3, the blocks move to rows 1, 2 and 3.
		int rowSpan = maxRt - minCt + 1;
		
		// Offset starts at 1, so a preset never lands in row 0.
		for (int offset = 1; offset <= (rowCount - rowSpan); offset++) {
			boolean empty = true;
			
			for (int dy = 0; (dy < rowSpan) && (empty); dy++) {
				for (int dx = minRt; (dx <= maxCt) && (empty); dx++) {
					if (!(cells[offset + dy][dx].type == CellType.FLOOR)) {
						empty = false;
					}
				}
			}
			
			if (empty) {
				for (int j = 0; j < grid.length; j++) {
					CellBlock in = grid[j];
					
					// Only the row shifts; columns stay as in the preset.
					in.column = (in.column + offset) - minCt;
					
					cells[in.column][in.row] = in;
				}
				
				// Then lays a variant 0 transport in column 7 on each floor slot from row 0 to row
				// ruleTypes[selected] + offset.
				for (int j = 0; j < (RuleConfig.ruleTypes[selected] + offset + 1); j++) {
					if (cells[j][7].type == CellType.FLOOR) {
						cells[j][7] = new TransportAction(j, 7, 0);
					}
				}
				
				persistLayout();
				
				return;
			}
		}
		
		// Reached only when no offset had a fully free rectangle. The message text depends on
		// host.isEnabled().
		host.showFormDialog("Failed", null, new DialogPart[] { new DialogPart("string", ("No free space to place this preset. " + (host.isEnabled() ? "Add more rows using the \"Add more space\" option on the menu." : "Free up some space by moving or removing cells or purchase PRO version.")), null) }, null);
	}
	
	/**
	 * Joins toKey of each non-floor block in row-major order with "|". An all-floor board saves an
	 * empty string, which the constructor treats as an empty layout rather than a first run.
	 */
	public void persistLayout() {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < 8; j++) {
				if (cells[i][j].type != CellType.FLOOR) {
					if (first) {
						first = false;
					} else {
						sb.append("|");
					}
					
					sb.append(cells[i][j].toKey());
				}
			}
		}
		
		host.setSavedCells(sb.toString());
	}
	
	/**
	 * x and y are measured from the view's top-left, and the grid row comes from y plus scrollY.
	 * Returns true when the tap was used. Bottom-panel buttons are checked first, then selection
	 * changes.
	 */
	public boolean handleTap(int x, int y) {
		int ct = x / cellWidth;
		int rt = (y + scrollY) / cellHeight;
		final int ca = ct;
		final int ra = rt;
		CellBlock picked, target;
		
		// The menu button covers the left 1.15 panel heights of the bottom panel, whatever is
		// selected.
		if ((x < 1.15f * panelHeight) && (y > (viewHeight - panelHeight))) {
			showMainMenu();
			
			return true;
		}
		
		if (selectedCell != null) {
			if (y > (viewHeight - panelHeight)) {
				// Delete region, one panel height wide and centred at a third of the width. The
				// block's stored slot becomes floor, and item blocked flags are cleared.
				if ((x < ((viewWidth / 3) + 0.5f * panelHeight)) && (x > ((viewWidth / 3) - 0.5f * panelHeight))) {
					for (int i = 0; i < rowCount; i++) {
						for (int j = 0; j < 8; j++) {
							if (cells[i][j] == selectedCell) {
								cells[i][j] = new FloorAction(i, j);
								
								selectedCell = null;
								
								persistLayout();
								resetItemFlags();
								
								return true;
							}
						}
					}
				}
				
				// Rotate cycles variant 0, 1, 2, 3 and back to 0.
				if ((selectedCell.type.hasVariants) && (x < ((viewWidth / 3) * 2) + 0.5f * panelHeight) && (x > ((viewWidth / 3) * 2) - 0.5f * panelHeight)) {
					selectedCell.variant++;
					
					if (selectedCell.variant > 3) {
						selectedCell.variant= 0;
					}
					
					persistLayout();
					
					return true;
				}
				
				// The right edge calls the block's onTick with this board.
				if (x > (viewWidth - 1.15f * panelHeight)) {
					selectedCell.onTick(this);
					
					return true;
				}
				
				// Other taps inside the panel do nothing while a block is selected.
				return false;
			}
		} else if ((showHelp) && (y > (viewHeight - panelHeight)) && (x > (viewWidth * 0.6f))) {
			// The toggle first needs battery optimisation to be ignored; only then does it flip
			// background running.
			if (host.isBatteryOptimizationIgnored()) {
				if (host.isRunInBackground()) {
					host.setRunInBackground(false);
				} else {
					host.setRunInBackground(true);
				}
			} else {
				host.requestIgnoreBatteryOptimizations();
			}
			
			return true;
		}
		
		// With nothing selected, a tap picks the block in the tapped row. If a next row exists and
		// its block in that column is not a connector, the block below is picked instead.
		// activateCell uses the same rule.
		if (selectedCell == null) {
			if ((rt >= 0) && (rt < rowCount)) {
				if (rt < (rowCount - 1)) {
					target = cells[rt + 1][ct];
					
					if (target.isConnector()) {
						selectedCell = cells[rt][ct];
					} else {
						selectedCell = cells[rt + 1][ct];
					}
				} else {
					selectedCell = cells[rt][ct];
				}
				
				return true;
			}
		} else if (selectedCell.isFloor()) {
			// A second tap on the same floor slot opens the add dialog; a tap anywhere else clears
			// the selection.
			if ((rt == selectedCell.column) && (ct == selectedCell.row)) {
				host.showAddCellDialog(new StepListener() {
					@Override
					public void dispatch(CellType type) {
						// ra and ca are final copies of the tapped row and column for this
						// callback. Each type is created with variant 0 and has its label built
						// where the class offers it. A type not listed leaves the floor in place
						// but still clears the selection and saves.
						if (type == CellType.TIMER) {
							TimerAction timer = new TimerAction(ra, ca, 0);
							timer.buildLabel();
							cells[ra][ca] = timer;
						} else if (type == CellType.ARM) {
							ConditionAction condition = new ConditionAction(ra, ca, 0, viewWidth);
							cells[ra][ca] = condition;
						} else if (type == CellType.SLICER) {
							SliceTextAction slicer = new SliceTextAction(ra, ca, 0);
							slicer.buildLabel();
							cells[ra][ca] = slicer;
						} else if (type == CellType.TRANSPORT) {
							TransportAction transport = new TransportAction(ra, ca, 0);
							cells[ra][ca] = transport;
						} else if (type == CellType.HTTPGET) {
							HttpGetAction httpGet = new HttpGetAction(ra, ca, 0);
							httpGet.updateLabel();
							cells[ra][ca] = httpGet;
						} else if (type == CellType.HTTPPOST) {
							HttpPostAction httpPost = new HttpPostAction(ra, ca, 0);
							httpPost.updateLabel();
							cells[ra][ca] = httpPost;
						} else if (type == CellType.NOTIFICATION) {
							NotificationAction notification = new NotificationAction(ra, ca, 0, true, host);
							notification.updateLabel();
							cells[ra][ca] = notification;
						} else if (type == CellType.AUDIOVOLUME) {
							AudioVolumeAction volume = new AudioVolumeAction(ra, ca, 0);
							volume.updateLabel();
							cells[ra][ca] = volume;
						} else if (type == CellType.LOCATION) {
							LocationAction location = new LocationAction(ra, ca, 0, true, host);
							location.updateLabel();
							cells[ra][ca] = location;
						} else if (type == CellType.SMS) {
							SendSmsAction sms = new SendSmsAction(ra, ca, 0, true, host);
							sms.buildLabel();
							cells[ra][ca] = sms;
						} else if (type == CellType.EMAIL) {
							EmailAction email = new EmailAction(ra, ca, 0);
							email.updateLabel();
							cells[ra][ca] = email;
						} else if (type == CellType.WIFISTATUS) {
							WifiToggleAction wifi = new WifiToggleAction(ra, ca, 0);
							wifi.buildLabel();
							cells[ra][ca] = wifi;
						} else if (type == CellType.CABLE) {
							CableAction cable = new CableAction(ra, ca);
							cells[ra][ca] = cable;
						}
						
						selectedCell = null;
						
						persistLayout();
						
						if (!host.hasExactAlarmPermission()) {
							host.requestExactAlarmPermission();
						}
					}
					
					@Override
					public void finish() {
						// Closing the dialog without a choice just drops the selection.
						selectedCell = null;
					}
				});
			} else {
				selectedCell = null;
			}
			
			return true;
		} else {
			// Moving a block only changes its column and row fields. The grid changes when a later
			// tap elsewhere confirms the move.
			picked = selectedCell;
			int selRow = picked.row;
			int selColumn = picked.column;
			
			// A tap on a neighbouring cell moves the selection by one step
			if (ct == selRow) {
				// Vertical steps stay within 0 to rowCount − 1.
				if ((rt == selColumn + 1) && (selColumn < rowCount - 1)) {
					picked.column = selColumn + 1;
					
					return true;
				}
				
				if ((rt == selColumn - 1) && (selColumn > 0)) {
					picked.column = selColumn - 1;
					
					return true;
				}
			}
			
			if (rt == selColumn) {
				if (ct == selRow + 1) {
					picked.row = selRow + 1;
					
					return true;
				}
				
				if (ct == selRow - 1) {
					picked.row = selRow - 1;
					
					return true;
				}
			}
			
			// Any other tap confirms the move, and the slot at the block's proposed position
			// decides the outcome.
			target = cells[selColumn][selRow];
			
			if (target.type == CellType.FLOOR) {
				// Drop the moved cell onto its new free position
				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < 8; j++) {
						if (cells[i][j] == selectedCell) {
							cells[i][j] = new FloorAction(i, j);
							cells[selectedCell.column][selectedCell.row] = selectedCell;
							
							selectedCell = null;
							
							persistLayout();
							resetItemFlags();
							
							return true;
						}
					}
				}
			} else {
				// The block was not moved, so the tap just deselects it.
				if (target == picked) {
					selectedCell = null;
					
					return true;
				}
				
				// The new position is taken, so put the cell back where it is stored
				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < 8; j++) {
						if (cells[i][j] == selectedCell) {
							selectedCell.column = i;
							selectedCell.row = j;
							selectedCell = null;
							
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Clears blocked on every item; called after a block is deleted or moved.
	 */
	public void resetItemFlags() {
		for (PlacedCell it : items) {
			it.blocked = false;
		}
	}
	
	/**
	 * Creates an item centred in column ct and one sixth of a cell below the top of row rt, in
	 * grid pixels. For example, rt 2 and ct 3 with 135×95 cells give (472, 205).
	 */
	public PlacedCell spawnItem(int rt, int ct, String value) {
		int columnX = ct * cellWidth + (cellWidth / 2);
		int rowY = rt * cellHeight + (cellHeight / 6);
		
		PlacedCell pl = new PlacedCell(columnX, rowY, value);
		
		items.add(pl);
		
		return pl;
	}
	
	/**
	 * Cell sprites are disposed here because they were never added to drawables.
	 */
	public void releaseAssets() {
		for (int i = 0; i < cellSprites.length; i++) {
			for (int j = 0; j < cellSprites[i].length; j++) {
				for (int k = 0; k < cellSprites[i][j].length; k++) {
					cellSprites[i][j][k].dispose();
				}
			}
		}
		
		for (Disposable drawable : drawables) {
			drawable.dispose();
		}
	}
	
	/**
	 * Applies pending rows first, so this frame uses one consistent grid. It then advances the
	 * animations, moves items and the robot, and paints.
	 */
	public void draw(Batch batch) {
		if (pendingRows != -1) {
			applyPendingRows();
		}
		
		// arrowPhase runs 0, 3.5, … 59.5, then wraps to 0; beltPhase wraps after 42.
		arrowPhase += 3.5f;
		
		if (arrowPhase > 59) {
			arrowPhase = 0;
		}
		
		beltPhase += 3.5f;
		
		if (beltPhase > 42) {
			beltPhase = 0;
		}
		
		updateItems();
		moveRobot();
		
		drawTopWalls(batch, 0, 8);
		
		CellBlock block;
		
		// Per row, connectors are drawn first, then labels in floor slots below other blocks. Next
		// come the robot and the items whose y falls in this row's band, then the remaining
		// blocks. Later rows therefore overlap earlier ones.
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < 8; j++) {
				block = cells[i][j];
				
				if (block != selectedCell) {
					if (block.isConnector()) {
						drawCell(batch, block);
					}
					
					if ((i > 0) && (block.isFloor())) {
						drawCellLabel(batch, cells[i - 1][j]);
					}
				}
			}
			
			// The band for row i covers y from i·h − 0.7h to i·h + 0.3h; with h 95, row 2 runs
			// from 123.5 to 218.5.
			if ((robot.startRow > i * cellHeight - (cellHeight * 0.7f)) && (robot.startRow < i * cellHeight - (cellHeight * 0.7f) + cellHeight)) {
				drawRobot(batch);
				
				// When the top-left slot is floor, the first top wall sprite is drawn again over
				// the robot.
				if (cells[0][0].isFloor()) {
					drawTopWalls(batch, 0, 1);
				}
			}
			
			for (PlacedCell item : items) {
				if ((item.row > i * cellHeight - (cellHeight * 0.7f)) && (item.row < i * cellHeight  - (cellHeight * 0.7f) + cellHeight)) {
					drawItem(batch, item);
				}
			}
			
			for (int j = 0; j < 8; j++) {
				block = cells[i][j];
				
				if (block != selectedCell) {
					if (!block.isConnector()) {
						drawCell(batch, block);
					}
				}
			}
		}
		
		// Arms are drawn after all rows, so they overlap every block. Each arm's swing angle drops
		// by its speed per frame while positive. The selected arm is skipped because drawSelection
		// draws it.
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < 8; j++) {
				block = cells[i][j];
				
				if (block.type == CellType.ARM) {
					if (block != selectedCell) {
						ConditionAction condition = (ConditionAction)block;
						
						if (condition.angle > 0) {
							condition.angle -= condition.speed;
						}
						
						if (condition != selectedCell) {
							drawArm(batch, (ConditionAction)block);
						}
					}
				}
			}
		}
		
		// Bottom wall and then selection UI come last so they stay on top.
		drawWalls(batch, 0, 8);
		drawSelection(batch);
	}
	
	/**
	 * Picks a block with the same rule as a first tap in handleTap and calls its onTick. Returns
	 * false when the tap lies outside the row range.
	 */
	public boolean activateCell(int x, int y) {
		int ct = x / cellWidth;
		int rt = (y + scrollY) / cellHeight;
		CellBlock target;
		
		if ((rt >= 0) && (rt < rowCount)) {
			if (rt < (rowCount - 1)) {
				target = cells[rt + 1][ct];
				
				if (target.isConnector()) {
					target = cells[rt][ct];
				} else {
					target = cells[rt + 1][ct];
				}
			} else {
				target = cells[rt][ct];
			}
			
			target.onTick(this);
			
			return true;
		}
		
		return false;
	}
}
