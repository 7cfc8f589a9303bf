/*
 * Shows a borderless, centered startup window with the edition's splash image, the version and
 * build text, and a license status line. showSplashScreen makes the window visible before running
 * the license check, then blanks the shared license text. paint draws both strings over the image.
 * Pressing the mouse anywhere on the window hides and disposes it.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.util.global.licensing.Edition;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class Splash extends JWindow {

  /**
   * Constructs Splash window.
   *
   */
   public Splash() {
    Dimension screenSize =
        Toolkit.getDefaultToolkit().getScreenSize();

    // Centers the window on the screen: on a 1024x768 screen this gives x = 512 - 240 = 272 and y
    // = 384 - 180 = 204.
    setBounds(
        (int)(screenSize.getWidth()/2 - WIDTH/2), (int)(screenSize.getHeight()/2 - HEIGHT/2),
        WIDTH, HEIGHT);

    String splashImage;
    if (Edition.isFreeVersion()) {
      splashImage = "images/splashfree.gif";
    } else {
      splashImage = "images/splash.gif";
    }
    ImageIcon icon = new ImageIcon(getClass().getResource(splashImage), "Splash screen");
    JLabel imageLabel = new JLabel(icon);

    getContentPane().add(imageLabel);
    addMouseListener(new SplashMouseHandler());
    }

  public void showSplashScreen() {
    show();
    // check license after the splash is visible
    Edition.check(true);
    licenseText = "";
  }

  public void paint(Graphics g) {
    super.paint(g);
    // write version number in the right corner
    Font font = new Font("Arial", Font.BOLD, 10);
    g.setFont(font);
    String version = getVersionText() + jdkText;
    FontMetrics fm = g.getFontMetrics();
    // Right-aligns the version string 4 pixels from the window's right edge, on baseline 80.
    int x = WIDTH - fm.stringWidth(version) - 4;
    // make sure that version is visible even if string is too long
    x = (x<0)?0:x;
    g.drawString(version, x, 80);
    // write license status
    g.setFont(new Font("Tahoma", Font.PLAIN, 11));
    // licenseText is static, so it reads "Examining License..." until showSplashScreen clears it
    // after the check.
    g.drawString(licenseText, 35, 349);
  }

  /**
   * Builds the version label from a fixed prefix plus the "build" property read from buildid.txt
   * in this class's package. A missing file gives question marks, and a read error gives "Unknown
   * Build". The class is looked up once and cached in splashClass.
   */
  public static String getVersionText() {
    String versionText = "1.0 SP1";

    if (splashClass == null) {
      splashClass = classLiteral("com.elnetec.advisor.application.gui.Splash");
    }

    InputStream buildidStream = splashClass.getResourceAsStream("buildid.txt");

    if (buildidStream == null) {
      versionText += ", Build # ????";
    } else {
      try {
        Properties p = new Properties();
        p.load(buildidStream);
        versionText += ", Build #" + p.getProperty("build");
      }catch(IOException ioe) {
        versionText += " Unknown Build";
      } finally {
        try {
          buildidStream.close();
        } catch (IOException closeError) {
          // nothing more to do if the stream cannot be closed
        }
      }
    }
    return versionText;
  }

  private void close() {
    setVisible(false);
    dispose();
  }

  static Class splashClass;

  /**
   * Loads a class by name and turns a missing class into a NoClassDefFoundError, so callers need
   * not handle a checked exception.
   */
  static Class classLiteral(String s)
  {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static final int WIDTH = 480;
  static final int HEIGHT = 360;

  static String jdkText = ", Java " + System.getProperty("java.version");
  static String licenseText = "Examining License...";

  /**
   * Class to handle mouse events.
   */
  public class SplashMouseHandler implements MouseListener {
    public void mousePressed(MouseEvent e) { close(); }
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
  }
}
