package com.elnetec.advisor.util.gui.tables;

import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.io.SingleFileTypeFilter;
import com.elnetec.advisor.util.options.Options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
* TableExportMenu is a class that provides a pop-up menu for a JTable and enables it to
* provide saves its contents to a file.
*/

public class TableExportMenu implements ActionListener {

    private JTable jTable;
    private JPopupMenu popup;
    /**
     * Shared by every instance, so a later export opens in the directory of the last successful
     * export in this run, whichever table it came from.
     */
    private static String defaultDir;
    private Options options;
    
    /**
    * Instance c'tor.
    *
    * @param jTable the table to which the popup is attached
    * @param options the options object used to store and retrieve defaults for the menu (like last directory)
    */
    public TableExportMenu(JTable jTable, Options options) {
        this.jTable = jTable;
        this.options = options;
    }
    
    /**
     * Attaches the menu to the table given in the constructor
     */
    public void attachMenu() {
        attachMenu(jTable);
    }
    
    /**
     * Attaches the menu to a component
     * @param jComponent the component to which the menu should be attached
     */
    public void attachMenu(JComponent jComponent) {
        
        // Each call replaces the popup field. PopupListener reads the field when it shows, so
        // every component attached so far shows the most recently built popup.
        popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Export data as comma separated file (CSV)..");
        menuItem.addActionListener(this);
        popup.add(menuItem); 

        //** If menu is called from another component
        MouseListener popupListener = new PopupListener();
        // The same component gets both the listener and the popup, so a right-click anywhere on it
        // can open the menu.
        jComponent.addMouseListener(popupListener);
                  
        jComponent.add(popup);
    }
    
    /**
    * The action on the pop-up menu, just calls exportToFile()
    *
    * @param e the event to be processed
    */
    public void actionPerformed(ActionEvent e) {
        exportToFile();
    }
    
    /**
    * Save the data in the given JTable to a CSV file, after asking the 
    * user for a file name. Will append .csv to the file name in case the user didn't.
    *
    * @param table the table to export; it replaces the table given in the constructor
    */
    public void exportToFile(JTable table) {
        this.jTable = table;        
        exportToFile();
    }
    
    
    /**
    * Save the data in the JTable given in the constructor to a CSV file, after asking the 
    * user for a file name. Will append .csv to the file name in case the user didn't.
    */
    public void exportToFile() {
        JFileChooser f = new JFileChooser();
        f.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (defaultDir == null) {
            // defaultDir is static. The user should be able to continue in the last
            // directory even when opening many exports on the same run
            defaultDir = options.getString("defaultDirectory");
        }
        // Only a stored directory that still exists and is not a filesystem root (a root has no
        // parent) is preselected. Otherwise the chooser opens in its default directory.
        if (new File(defaultDir).exists() && new File(defaultDir).getParent() != null) {
            f.setCurrentDirectory(new File(defaultDir));
        } 
        f.setFileFilter(new SingleFileTypeFilter("csv", "CSV Files"));    
        int ret = f.showSaveDialog(jTable);
        if (ret == JFileChooser.APPROVE_OPTION) {
            String fileName = f.getSelectedFile().getPath();
            File file = new File(fileName);
            // Any name whose qualified leaf is not "csv" gets ".csv" appended to its full path, so
            // "report" is saved as "report.csv".
            if (!StringUtil.getQualifiedLeaf(file.getName()).equals("csv")
                 && !StringUtil.getQualifiedLeaf(file.getName()).equals("csv")) {
                
                file = new File(file.getPath() + ".csv");    
            }
            try {
                // createNewFile does nothing when the file exists. FileWriter then truncates it,
                // so an existing file is overwritten without asking.
                file.createNewFile();    
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                try {
                    writer.write(this.getTableAsString());
                } finally {
                    writer.close();
                }
                // The directory is remembered, in memory and in the options, only after a complete
                // write.
                defaultDir = file.getParent();
                options.setString("defaultDirectory", defaultDir);
            } catch (IOException ex) {
                // Failures go to standard output and are shown to the user in an error message.
                System.out.println("IO Exception " + ex);
                JOptionPane.showMessageDialog(jTable, "Could not save file: " + ex.getMessage(),
                    "Export failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
    * Save the data in the JTable given in the constructor to a comma separated String.
    *
    * @return a String with the data in the table.
    */
    private String getTableAsString() {
        // The header uses the model's column names. Cell values come from the model through
        // toString (null as empty). A row "a","b" is written as a,b plus the line separator; a
        // value holding a comma, quote or line break is quoted, its quotes doubled: "x,""y""".
        TableModel model = jTable.getModel();
        StringBuffer s = new StringBuffer("");
        for (int i=0; i<model.getColumnCount(); i++) {
            s.append(model.getColumnName(i));
            if (i < model.getColumnCount() - 1) {
                s.append(",");    
            }
        }
        // Uses the platform line separator, falling back to "\n" when the property is unset.
        s.append(System.getProperty("line.separator", "\n"));
        
        for (int i=0; i<model.getRowCount(); i++) {
            for (int j=0; j<model.getColumnCount(); j++) {
                 Object value = model.getValueAt(i,j);
                 String cell = value == null ? "" : value.toString();
                 if (cell.indexOf(',') >= 0 || cell.indexOf('"') >= 0 || cell.indexOf('\n') >= 0 || cell.indexOf('\r') >= 0) {
                     cell = "\"" + cell.replaceAll("\"", "\"\"") + "\"";
                 }
                 s.append(cell);
                 if (j < model.getColumnCount() - 1) {
                    s.append(",");    
                 }
            }
            s.append(System.getProperty("line.separator", "\n"));
        }
        return s.toString();
        
    }

    /**
     * Listener to mouse events used to show the table pop-up menu
     */
    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            // Checked on both press and release because platforms differ in which event is the
            // popup trigger.
            if (e.isPopupTrigger()) {
                popup.show(e.getComponent(),
                    e.getX(), e.getY());
            }
        }
    }
}
