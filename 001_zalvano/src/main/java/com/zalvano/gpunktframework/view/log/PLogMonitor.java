package com.zalvano.gpunktframework.view.log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.lf5.LogLevel;
import org.apache.log4j.lf5.LogRecord;
import org.apache.log4j.lf5.LogRecordFilter;
import org.apache.log4j.lf5.viewer.categoryexplorer.CategoryExplorerTree;
import org.apache.log4j.lf5.viewer.categoryexplorer.CategoryPath;

/**
 * Viewer for logging using Log4J.
 */
public class PLogMonitor extends JPanel implements ListSelectionListener {
	/*
	 * Button Panel
	 */
	private JToolBar toolBar;

	/*
	 * Menu
	 */
	private JMenuBar menuBar;
	private JMenu mLogLevel;
	private JMenuItem miLogLevelAll;
	private JMenuItem miLogLevelNothing;
	private JMenu mLogLevelColor;
	private JMenuItem miLogLevelColorReset;
	private JMenu mColumns;

	/*
	 * Category
	 */
	private CategoryExplorerTree categoryExplorerTree;
	private JScrollPane spCategoryExplorerTree;

	/*
	 * Table
	 */
	private LogTable logTable;
	private JScrollPane spLogTable;

	/*
	 * Detail
	 */
	private JTextArea detailText;
	private JScrollPane spDetailText;

	/*
	 * Splitpanes
	 */
	private JSplitPane splitTableViewer;
	private JSplitPane splitCategoryTable;

	/*
	 * Status Line
	 */
	private JLabel lStatus;
	private JPanel pStatus;

	/*
	 * Others
	 */
	protected Map cbMI_levels;
	protected Map cbMI_columns;

	/**
	 * Constructor for the Special Log Monitor viewer.
	 */
	public PLogMonitor(List levels) {

		// Initialize basics
		init(levels);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		// A null selection, for example after the table is cleared, empties the detail pane
		// instead of showing stale text.
		LogRecord lr = getLogTable().getSelectedLogRecord();
		if (lr == null) {
			getDetailText().setText(null);
			return;
		}
		StringBuffer buf = new StringBuffer();
		buf.append("Level: ");
		if (lr.getLevel() != null)
			buf.append(lr.getLevel().getLabel());
		buf.append(" Date: ");

		// A timestamp of zero or less is treated as missing and leaves the date blank. For
		// example, 0 prints "Date: " with nothing after it.
		if (lr.getMillis() > 0) {
			Date date = new Date(lr.getMillis());
			buf.append(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(date));
		}

		buf.append("\n");
		buf.append("Location: ");
		if (lr.getLocation() != null)
			buf.append(lr.getLocation());
		buf.append(" Thread: ");
		if (lr.getThreadDescription() != null)
			buf.append(lr.getThreadDescription());
		buf.append("\n");
		buf.append("Message ID: ");
		// Sequence numbers of zero or less are left out, so the label stays empty in that case.
		if (lr.getSequenceNumber() > 0)
			buf.append("" + lr.getSequenceNumber());
		buf.append(" NDC:");
		if (lr.getNDC() != null)
			buf.append(lr.getNDC());
		buf.append("\n\n");
		buf.append("Message: ");
		if (lr.getMessage() != null)
			buf.append(lr.getMessage());

		buf.append("\n");
		buf.append("Thrown: ");
		if (lr.getThrownStackTrace() != null)
			buf.append(lr.getThrownStackTrace());

		getDetailText().setText(buf.toString());
	}

	/**
	 * Reset the CategoryExplorer and the LogTabel, basically empty the viewer.
	 * 
	 * @return void
	 */
	public void reset() {
		getDetailText().setText(null);

		// Only the children of the root are removed. The root node itself stays so that the
		// explorer model keeps a valid tree.
		DefaultMutableTreeNode rootnode = (DefaultMutableTreeNode) getCategoryExplorerTree()
				.getModel().getRoot();

		rootnode.removeAllChildren();
		getCategoryExplorerTree().getExplorerModel().nodeStructureChanged(rootnode);

		((LogTableModel) this.getLogTable().getModel()).clear();
		updateStatusLabel();
	}

	/**
	 * Add a single record to the viewer.
	 * 
	 * @param logRecord LogRecord with log data
	 * @return void
	 */
	public void addLogRecord(LogRecord logRecord) {
		// The record goes to the explorer model first so its category path exists before the table
		// filter checks isCategoryPathActive for it.
		getCategoryExplorerTree().getExplorerModel().addLogRecord(logRecord);
		getLogTable().addLogRecord(logRecord);
		// The status label is rebuilt after every single record. setLogRecords therefore updates
		// it once per element.
		updateStatusLabel();
	}

	/**
	 * Add multiple records to the viewer using addLogRecord method.
	 * 
	 * @param lLogRecords ArrayList of LogRecords with log data
	 * @return void
	 */
	public void setLogRecords(ArrayList lLogRecords) {
		// A null list is ignored. Elements must be LogRecord, otherwise the cast fails partway
		// through and earlier records stay added.
		if (lLogRecords == null) return;

		LogRecord lr;
		Iterator iter = lLogRecords.iterator();
		while (iter.hasNext()) {
			lr = (LogRecord) iter.next();
			addLogRecord(lr);
		}
	}

	/////////////
	// Getter //
	/////////////

	/**
	 * Retrieve toolbar (add menubar to button panel).
	 * 
	 * @return JToolBar Toolbar
	 */
	protected JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.add(getMenuBar());
			toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		}
		return toolBar;
	}

	/**
	 * Retrieve menubar in toolbar of main display.
	 * 
	 * @return JMenuBar top menubar
	 */
	protected JMenuBar getMenuBar() {
		if (menuBar == null) {
			menuBar = new JMenuBar();
			menuBar.add(getMenuLogLevel());
			menuBar.add(getMColumns());
		}
		return menuBar;
	}

	/**
	 * Create menu for log levels including levels, new line and all
	 * functionality.
	 * 
	 * @return JMenu Menu Log level
	 */
	protected JMenu getMenuLogLevel() {
		if (mLogLevel == null) {
			mLogLevel = new JMenu("Log Level");
			mLogLevel.setMnemonic('l');

			// add log level items if available
			if (cbMI_levels != null) {
				// Items are added in HashMap iteration order, so the menu order does not follow
				// the order of the levels list.
				Iterator iterCbMi = cbMI_levels.values().iterator();
				while (iterCbMi.hasNext()) {
					JCheckBoxMenuItem cbMI = (JCheckBoxMenuItem) iterCbMi
							.next();
					mLogLevel.add(cbMI);
				}

				// add Seperator
				mLogLevel.addSeparator();
			}

			mLogLevel.add(getMiLogLevelAll());
			mLogLevel.add(getMiLogLevelNothing());
		}
		return mLogLevel;
	}

	/**
	 * Retrieve menu item "Show all loglevels".
	 * 
	 * @return JMenuItem "Show all" for log levels
	 */
	protected JMenuItem getMiLogLevelAll() {
		if (miLogLevelAll == null) {
			miLogLevelAll = new JMenuItem("Show all LogLevels");
			miLogLevelAll.setMnemonic('s');
			miLogLevelAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The check items are changed first, then the table is refreshed, because the
					// filter reads their selection state on refresh. setSelected fires no item
					// action listeners, so the refresh has to happen here.
					selectAllLogLevels(true);

					// refresh log table
					TableModel model = getLogTable().getModel();
					if (model instanceof LogTableModel) {
						((LogTableModel) model).refresh();
					}

					updateStatusLabel();
				}
			});
		}
		return miLogLevelAll;
	}

	/**
	 * Retrieve menu item "Hide all loglevels".
	 * 
	 * @return JMenuItem "Hide all" for log levels
	 */
	protected JMenuItem getMiLogLevelNothing() {
		if (miLogLevelNothing == null) {
			miLogLevelNothing = new JMenuItem("Hide all LogLevels");
			miLogLevelNothing.setMnemonic('h');
			miLogLevelNothing.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same order as "show all": deselect every level, then refresh the table so
					// all rows are filtered out.
					selectAllLogLevels(false);

					// refresh log table
					TableModel model = getLogTable().getModel();
					if (model instanceof LogTableModel) {
						((LogTableModel) model).refresh();
					}

					updateStatusLabel();
				}
			});
		}
		return miLogLevelNothing;
	}

	/**
	 * Create submenu for columns.
	 * 
	 * @return JMenu
	 */
	protected JMenu getMColumns() {
		if (mColumns == null) {

			/* Menu structure for items:
			 Columns
			 ...
			 */
			mColumns = new JMenu("Columns");
			mColumns.setMnemonic('c');

			// add log table columns
			Iterator iterCbMiCol = cbMI_columns.values().iterator();
			while (iterCbMiCol.hasNext()) {
				JCheckBoxMenuItem cbMi = (JCheckBoxMenuItem) iterCbMiCol.next();
				mColumns.add(cbMi);
			}
		}
		return mColumns;
	}

	/**
	 * Get the Category Explorer Tree.
	 * 
	 * @return CategoryExplorerTree
	 */
	protected CategoryExplorerTree getCategoryExplorerTree() {
		if (categoryExplorerTree == null) {
			categoryExplorerTree = new CategoryExplorerTree();
			// This listener is called on any check change in the explorer, for a leaf or an inner
			// node. It refreshes the table so the filter re-evaluates category activity.
			categoryExplorerTree.getExplorerModel().addActionListener(
					new ActionListener() {
						// This code will be always be called when something
						// is checked;
						// no matter if it's a leaf or a sub-node
						public void actionPerformed(ActionEvent e) {
							TableModel model = getLogTable().getModel();
							if (model instanceof LogTableModel) {
								((LogTableModel) model).refresh();
							}
							updateStatusLabel();
						}
					});

			// Set own cell renderer
			categoryExplorerTree.setCellRenderer(new CategoryExplorerRenderer());
		}
		return categoryExplorerTree;
	}

	/**
	 * Get scrollpane for CategoryExplorer
	 * 
	 * @return JScrollPane
	 */
	protected JScrollPane getSpCategoryExplorerTree() {
		if (spCategoryExplorerTree == null) {
			spCategoryExplorerTree = new JScrollPane(getCategoryExplorerTree());
		}
		return spCategoryExplorerTree;
	}

	/**
	 * Init LogTable.
	 * @return LogTable
	 */
	protected LogTable getLogTable() {
		if (logTable == null) {
			logTable = new LogTable();
			// The filter is created here, but it is only evaluated once records are added or the
			// model is refreshed. By then cbMI_levels and the explorer tree are populated.
			logTable.setFilter(initLogRecordFilter());
			// The panel listens to table selection so the detail pane follows the selected row.
			logTable.addListSelectionListener(this);
		}
		return logTable;
	}

	/**
	 * Get scrollpane for log table.
	 * 
	 * @return JScrollPane
	 */
	protected JScrollPane getSpLogTable() {
		if (spLogTable == null) {
			spLogTable = new JScrollPane(getLogTable());
		}
		return spLogTable;
	}

	/**
	 * Get detailed info text area.
	 * 
	 * @return JTextArea
	 */
	protected JTextArea getDetailText() {
		if (detailText == null) {
			detailText = new JTextArea();
			detailText.setEditable(false);
		}
		return detailText;
	}

	/**
	 * Get scrollpane for detailed info area.
	 * 
	 * @return JScrollPane detailText
	 */
	protected JScrollPane getSpDetailText() {
		if (spDetailText == null) {
			spDetailText = new JScrollPane(getDetailText());
		}
		return spDetailText;
	}

	/**
	 * Get Split for detailed info and table.
	 * 
	 * @return JSplitPane
	 */
	protected JSplitPane getSplitTableViewer() {
		if (splitTableViewer == null) {
			splitTableViewer = new JSplitPane();
			splitTableViewer.setOneTouchExpandable(true);
			splitTableViewer.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// In a vertical split the "left" component is the top pane and the "right" component
			// is the bottom one, so the table sits above the details.
			splitTableViewer.setLeftComponent(getSpLogTable());
			splitTableViewer.setRightComponent(getSpDetailText());
			// The divider positions are in pixels: 350 is measured from the top of this split, and
			// 130 is measured from the left of the outer split.
			splitTableViewer.setDividerLocation(350);
		}
		return splitTableViewer;
	}

	/**
	 * Get Splitpane for table and category.
	 * 
	 * @return JSplitPane
	 */
	protected JSplitPane getSplitCategoryTable() {
		if (splitCategoryTable == null) {
			splitCategoryTable = new JSplitPane();
			splitCategoryTable.setOneTouchExpandable(true);
			splitCategoryTable.setRightComponent(getSplitTableViewer());
			splitCategoryTable.setLeftComponent(getSpCategoryExplorerTree());
			splitCategoryTable.setDividerLocation(130);
		}
		return splitCategoryTable;
	}

	/**
	 * Get Label for the status.
	 * 
	 * @return JLabel
	 */
	protected JLabel getLStatus() {
		if (lStatus == null) {
			lStatus = new JLabel();
			lStatus.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return lStatus;
	}

	/**
	 * Get Panel for the statusline.
	 * 
	 * @return JPanel
	 */
	protected JPanel getPStatus() {
		if (pStatus == null) {
			pStatus = new JPanel();
			pStatus.setBorder(BorderFactory.createEtchedBorder());
			pStatus.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			// This initial text stays until the first add, reset or filter change calls
			// updateStatusLabel.
			getLStatus().setText("No log records to display.");
			pStatus.add(getLStatus());
		}
		return pStatus;
	}

	/**
	 * Get the coressponding cbMenuItem for the given level.
	 * 
	 * @param level LogLevel to retrieve the cbMenuItem
	 * @return JCheckBoxMenuItem
	 */
	protected JCheckBoxMenuItem getCbMi(LogLevel level) {
		// Returns null when no levels were configured or when the level is unknown. Callers that
		// dereference the result must handle this.
		if (cbMI_levels == null) return null;
		return (JCheckBoxMenuItem) cbMI_levels.get(level);
	}

	/**
	 * Add a pair of logLevel and cbMenuItem to the map.
	 * 
	 * @param level
	 * @param cbMenuItem
	 * @return void
	 */
	protected void addLogLevel_CbMI(LogLevel level, JCheckBoxMenuItem cbMenuItem) {
		if (cbMI_levels == null) cbMI_levels = new HashMap();
		cbMI_levels.put(level, cbMenuItem);
	}

	/**
	 * Add a pair of logtable column and cbMenuItem to the map.
	 * 
	 * @param column
	 * @param cbMenuItem
	 * @return void
	 */
	protected void addLogTableColumn_CbMI(TableColumn column,
			JCheckBoxMenuItem cbMenuItem) {
		if (cbMI_columns == null) cbMI_columns = new HashMap();
		cbMI_columns.put(column, cbMenuItem);
	}

	/**
	 * Change the seleciton  for all log levels in log menu.
	 * 
	 * @param selected boolean for selection (true) or deselection (false)
	 */
	protected void selectAllLogLevels(boolean selected) {
		if (cbMI_levels == null) return;

		Iterator iterCbMi = cbMI_levels.values().iterator();
		while (iterCbMi.hasNext()) {
			JCheckBoxMenuItem cbMi = (JCheckBoxMenuItem) iterCbMi.next();
			cbMi.setSelected(selected);
		}
	}

	/**
	 * Update statusbar with current information about rows displayed and total
	 * rows.
	 */
	protected void updateStatusLabel() {
		getLStatus().setText(getRecordsDisplayedMessage());
	}

	/**
	 * Get info for display.
	 * 
	 * @return String with info in the statusbar
	 */
	protected String getRecordsDisplayedMessage() {
		return createStatusText(getLogTable().getVisibleRowsCount(),
				getLogTable().getTotalRowCount());
	}

	/**
	 * Create info for statusbar.
	 * 
	 * @param displayedRows Number of records displayed
	 * @param totalRows Number of total records
	 * @return String with statusbar info
	 */
	protected String createStatusText(int displayedRows, int totalRows) {
		StringBuffer result = new StringBuffer();
		result.append("Displaying: ");
		result.append(displayedRows);
		result.append(" records out of a total of: ");
		result.append(totalRows);
		result.append(" records.");
		return result.toString();
	}

	/**
	 * Fill CheckboxMenuItems for levels.
	 * Map for level and cbMenuItems will be changed.
	 * 
	 * @param levels List
     * @return void
	 */
	protected void initCbMI_LogLevels(List levels) {
		if (levels == null) return;

		Iterator iterLevel = levels.iterator();
		while (iterLevel.hasNext()) {
			LogLevel level = (LogLevel) iterLevel.next();

			// A new item starts selected so that every level passes the filter until the user
			// unchecks it. Adding a level already in the map replaces the earlier item.
			JCheckBoxMenuItem cbMI = new JCheckBoxMenuItem(level.toString());
			cbMI.setSelected(true);
			// The mnemonic is the first character of the level's toString(). Two levels whose
			// names start with the same letter share a mnemonic.
			cbMI.setMnemonic(level.toString().charAt(0));
			cbMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// refresh log table
					TableModel model = getLogTable().getModel();
					if (model instanceof LogTableModel) {
						((LogTableModel) model).refresh();
					}
					updateStatusLabel();
				}
			});
			addLogLevel_CbMI(level, cbMI);
		}
	}

	/**
	 * Fill CheckboxMenuItems for logtable columns
	 * Map for ltColumn and cbMenuItems will be changed.
	 * 
	 * @return void
	 */
	protected void initCbMI_LogTableColumns() {
		final TableColumnModel tableColumnModel = getLogTable().getColumnModel();

		Enumeration enu = tableColumnModel.getColumns();
		while (enu.hasMoreElements()) {
			final TableColumn ltColumn = (TableColumn) enu.nextElement();

			// Columns come from the table's column model at construction time. Columns added to
			// the model later get no menu item.
			String header = ltColumn.getHeaderValue().toString();
			final JCheckBoxMenuItem cbMI = new JCheckBoxMenuItem(header);
			// The length guard keeps an empty header from failing on charAt(0). Such a column gets
			// an item with no mnemonic.
			if (header.length() > 0)
				cbMI.setMnemonic(header.charAt(0));
			cbMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Removing and re-adding a column puts it at the end of the column model, so
					// its original position is not kept after it is hidden and shown again.
					if (cbMI.isSelected())
						tableColumnModel.addColumn(ltColumn);
					else
						tableColumnModel.removeColumn(ltColumn);
				}
			});
			addLogTableColumn_CbMI(ltColumn, cbMI);
			// Selection is set after the listener is attached, but setSelected does not fire
			// action events, so the column is not re-added here. The item starts checked because
			// the column is already in the model.
			cbMI.setSelected(true);
		}
	}

	/**
	 * Initialize the log record filter.
	 * 
	 * @return LogRecordFilter
	 */
	protected LogRecordFilter initLogRecordFilter() {
		return new LogRecordFilter() {
			public boolean passes(LogRecord record) {
				// Both conditions must hold for a row to show: its level's check item is selected
				// and its category path is active in the explorer. A level with no entry in
				// cbMI_levels has no item to hide it with, so it passes.
				CategoryPath path = new CategoryPath(record.getCategory());
				JCheckBoxMenuItem levelItem = getCbMi(record.getLevel());
				return (levelItem == null || levelItem.isSelected())
						&& getCategoryExplorerTree().getExplorerModel()
								.isCategoryPathActive(path);
			}
		};
	}

	/**
	 * Displays a ColorChooser dialog, which allows a user to pick a java.awt.Color to associate with 
	 * a LogLevel.  Once a user makes a choice, the new Color is stored in the LogLevel.
	 *
	 * @param menuItem  The menu item whose foreground color is the initial selection
	 * @param level   The LogLevel set the correct mapping.
	 */
	protected void showLogLevelColorChangeDialog(JMenuItem menuItem, LogLevel level) {
		Color newColor = JColorChooser.showDialog(this,
				"Choose LogLevel Color", menuItem.getForeground());

		if (newColor != null) {
			// A cancelled dialog returns null and leaves the color mapping unchanged. The new
			// color is stored globally on LogLevel, not on this menu item.
			level.setLogLevelColorMap(level, newColor);
		}
	}

	/**
	 * Initialize the viewer.
	 */
	private void init(List logLevels) {
		// Level check items must exist before the toolbar is built, because getMenuLogLevel adds
		// only the items present in cbMI_levels on its first call. The column items are needed
		// before getMColumns, which reads cbMI_columns without a null check.
		initCbMI_LogLevels(logLevels);
		initCbMI_LogTableColumns();

		setLayout(new BorderLayout());
		add(getToolBar(), BorderLayout.NORTH);
		add(getSplitCategoryTable(), BorderLayout.CENTER);
		add(getPStatus(), BorderLayout.SOUTH);
	}

}
