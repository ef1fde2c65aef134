/*
 * Builds a fixed-size Swing window where a password is typed and, on the button press, passed to
 * CryptPassword.crypt, with the returned bytes shown Base64-encoded in a read-only text area. The
 * constructor lays out every component with absolute bounds and then shows the frame, so the
 * window is visible as soon as it is constructed. An empty password brings up a message dialog
 * instead of a result, and any exception thrown while encrypting puts its message in the result
 * area. Closing the window exits the JVM.
 */
package ru.fentetec.platform.crpwd.crypt.password.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import ru.fentetec.platform.crpwd.crypt.password.CryptPassword;
import ru.fentetec.platform.crpwd.util.Base64;

public class CryptPasswordForm extends JFrame
{
	  private static final long serialVersionUID = 1L;

	  private JLabel passwordLabel;
	  private JLabel resultLabel;
	  private JTextArea resultArea;
	  private JPasswordField passwordField;
	  private JButton encryptButton;
	  private JPanel contentPane;

	  public CryptPasswordForm()
	  {
		  // create must run before setVisible so that the frame is first shown with its components
		  // already placed and sized.
		  create();
		  setVisible(true);
	  }

	  private void create() {
		  passwordLabel = new JLabel();
	    resultLabel = new JLabel();
	    resultArea = new JTextArea();
	    passwordField = new JPasswordField();
	    encryptButton = new JButton();
	    // The cast relies on the frame's default content pane being a JPanel, which the null
	    // layout and border set below are applied to.
	    contentPane = (JPanel) getContentPane();
	    passwordLabel.setHorizontalAlignment(SwingConstants.LEFT);
	    passwordLabel.setForeground(new Color(0,0,255));
	    passwordLabel.setText("Пароль:");
	    resultLabel.setHorizontalAlignment(SwingConstants.LEFT);
	    resultLabel.setForeground(new Color(0,0,255));
	    resultLabel.setText("Результат:");
	    resultArea.setForeground(new Color(0,0,255));
	    resultArea.setSelectedTextColor(new Color(0,0,255));
	    resultArea.setEditable(false);
	    resultArea.setLineWrap(true);
	    resultArea.setWrapStyleWord(true);
	    resultArea.setToolTipText("Результат");
	    passwordField.setForeground(new Color(0,0,255));
	    passwordField.setToolTipText("Пароль");
	    encryptButton.setBackground(new Color(204,204,204));
	    encryptButton.setForeground(new Color(0,0,255));
	    encryptButton.setText("Зашифровать");
	    encryptButton.addActionListener(new ActionListener() { 
	    public void actionPerformed(ActionEvent e) 
	    { encryptButton_actionPerformed(e); } } );
	    
	    // With a null layout the coordinates passed to addComponent are absolute pixels inside the
	    // content pane. Setting the frame to non-resizable below keeps them fitting the 600x480
	    // window.
	    contentPane.setLayout(null);
	    contentPane.setBorder(BorderFactory.createEtchedBorder());
	    contentPane.setBackground(new Color(204,204,204));
	    addComponent(contentPane, passwordLabel,10,12,80,18);
	    addComponent(contentPane, resultLabel,10,45,150,18);
	    addComponent(contentPane, passwordField,80,12,290,22);
	    addComponent(contentPane, resultArea,10,65,570,370);
	    addComponent(contentPane, encryptButton,390,10,190,28);
	    setTitle("Шифрование пароля");
	    setLocation(new Point(76,182));
	    setSize(new Dimension(600,480));
	    setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
	    setResizable(false);
	  }

	  /**
	   * Bounds are set before the component is added because the null layout never computes a size
	   * or position itself.
	   */
	  private void addComponent(Container container,Component component,int x,int y,int width,int height)
	  {
	    component.setBounds(x,y,width,height);
	    container.add(component);
	  }

	  private void encryptButton_actionPerformed(ActionEvent e)
	  {
        String password = new String(passwordField.getText());
	    // Only a completely empty field counts as missing, so a password made only of spaces is
	    // still encrypted.
	    if (password.equals(""))
	    {
	      // showMessageDialog is modal and blocks until it is dismissed, so the button stays
	      // disabled for that time and is enabled again afterwards, with both fields cleared.
	      encryptButton.setEnabled(false);
        JLabel errorFields = new JLabel("<HTML><FONT COLOR = Blue>Необходимо ввести пароль."+"</FONT></HTML>");
        JOptionPane.showMessageDialog(null, errorFields);
	      resultArea.setText("");
	      passwordField.setText("");
	      encryptButton.setEnabled(true);
	      setVisible(true);
	    }
	    else
	    {
	      CryptPassword crypto = new CryptPassword();
	      try
	      {
	        byte[] encrypted = crypto.crypt(password);
	        // The encoded text is shown with a leading "=" before the Base64 output of the
	        // encrypted bytes.
	        resultArea.setText("="+Base64.encode(encrypted));
	      }
	      catch(Exception ex)
	      {
	        resultArea.setText(ex.getMessage());
	      }
	      // The button is enabled again after both the success and the failure path, since the
	      // catch block does not return.
	      encryptButton.setEnabled(true);
	    }
	  }

}
