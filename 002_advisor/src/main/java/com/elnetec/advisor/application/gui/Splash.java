package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.util.global.BuildID;
import com.elnetec.advisor.util.global.licensing.Edition;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Class to display a splash screen on startup. Displays the Advisor version
 * and JDK version.
 * The splash is dismissed when it is clicked.
 */
public class Splash extends JWindow {
  final static int WIDTH = 480;
  final static int HEIGHT = 360;
  static String jdkText =
      ", Java " + System.getProperty("java.version");
  static String licenseText = "Examining License...";
  
  public Splash() {
    Dimension dim =  Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the window on the screen. For example, a 1920x1080 screen gives an origin of (720,
    // 360).
    setBounds((int)(dim.getWidth() / 2 - WIDTH/2), (int)(dim.getHeight() / 2 - HEIGHT / 2), WIDTH, HEIGHT);
    
    //Load the image
    String splashImage;
    if (Edition.isFreeVersion())
        splashImage = "images/splashfree.gif";
    else
        splashImage ="images/splash.gif";
        
    // The image path is resolved relative to this class's package, and the image differs between
    // free and full editions.
    ImageIcon icon = new ImageIcon(getClass().getResource(splashImage),
                                        "Splash screen");
    JLabel imageLabel = new JLabel(icon);
    
    //Append all content to contentPane
    getContentPane().add(imageLabel);
    
    //Add mouse listener
    addMouseListener(new SplashMouseHandler());
  }
  

  /**
   * Shows the splash screen.
   */
  public void showSplashScreen(){
    show();
    // Runs the license check while the splash is visible. licenseText is static, so clearing it
    // afterwards removes the message from every later paint.
    Edition.check(true,null); // license should be checked
    // by this time for sure
    licenseText = "";
  }
  
  /**
   * Paints Advisor version and JDK version on the splash screen.
   */
  public void paint(Graphics g) {
    super.paint(g);
    
    Font font = new Font("Arial", Font.BOLD, 10);
    g.setFont(font);
    String version = BuildID.getVersionText() + jdkText;
    FontMetrics fm = g.getFontMetrics();
    // Right-aligns the version text 4 pixels from the right edge. Text wider than the window is
    // clamped to start at the left edge instead of a negative x.
    int x = WIDTH - fm.stringWidth(version) - 4;
    if (x < 0) {
        // in case if version text is extraordinary long
        x = 0;
    }
    g.drawString(version, x, 80);

    g.setFont(new Font("Tahoma", Font.PLAIN, 11));
    // The license line is drawn near the bottom-left, 11 pixels above the window's bottom edge.
    g.drawString(licenseText, 35, HEIGHT-11);
  }
  

  /**
   * Event handler that closes splash.
   */
  public class SplashMouseHandler implements MouseListener {
    /**
     * Any mouse press dismisses the splash; dispose releases the window's native resources.
     */
    public void mousePressed(MouseEvent e) {
      close();
    }
    
    public void mouseReleased(MouseEvent e){
    }
    
    public void mouseEntered(MouseEvent e){
    }
    
    public void mouseExited(MouseEvent e){
    }
    
    public void mouseClicked(MouseEvent e){
    }
  }
  
  private void close() {
    setVisible(false);
    dispose();
  }
}
