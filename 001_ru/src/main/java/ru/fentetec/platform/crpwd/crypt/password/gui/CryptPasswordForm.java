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

/**
 * Standalone window that encrypts a typed password and shows the result as Base64 text with a
 * leading "=".
 */
public class CryptPasswordForm extends JFrame
{
	  private static final long serialVersionUID = 1L;

	  private JLabel jLabel1;
	  private JLabel jLabel2;
	  private JTextArea jTextField1;
	  private JPasswordField jPasswordField1;
	  private JButton jButton1;
	  private JPanel contentPane;

	  /**
	   * The window becomes visible as soon as it is constructed.
	   */
	  public CryptPasswordForm()
	  {
		  create();
		  setVisible(true);
	  }

	  private void create() {
		  jLabel1 = new JLabel();
	    jLabel2 = new JLabel();
	    jTextField1 = new JTextArea();
	    jPasswordField1 = new JPasswordField();
	    jButton1 = new JButton();
	    contentPane = (JPanel) getContentPane();
	    jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
	    jLabel1.setForeground(new Color(0,0,255));
	    jLabel1.setText("Пароль:");
	    jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
	    jLabel2.setForeground(new Color(0,0,255));
	    jLabel2.setText("Результат:");
	    jTextField1.setForeground(new Color(0,0,255));
	    jTextField1.setSelectedTextColor(new Color(0,0,255));
	    jTextField1.setEditable(false);
	    jTextField1.setLineWrap(true);
	    jTextField1.setWrapStyleWord(true);
	    jTextField1.setToolTipText("Результат");
	    jPasswordField1.setForeground(new Color(0,0,255));
	    jPasswordField1.setToolTipText("Пароль");
	    jButton1.setBackground(new Color(204,204,204));
	    jButton1.setForeground(new Color(0,0,255));
	    jButton1.setText("Зашифровать");
	    jButton1.addActionListener(new ActionListener() { 
	    public void actionPerformed(ActionEvent e) 
	    { jButton1_actionPerformed(e); } } );
	    
	    // With a null layout every component is placed by absolute pixel bounds through
	    // addComponent, so the frame is kept at a fixed 600x480 size and cannot be resized.
	    contentPane.setLayout(null);
	    contentPane.setBorder(BorderFactory.createEtchedBorder());
	    contentPane.setBackground(new Color(204,204,204));
	    addComponent(contentPane, jLabel1,10,12,80,18);
	    addComponent(contentPane, jLabel2,10,45,150,18);
	    addComponent(contentPane, jPasswordField1,80,12,290,22);
	    addComponent(contentPane, jTextField1,10,65,570,370);
	    addComponent(contentPane, jButton1,390,10,190,28);
	    setTitle("Шифрование пароля");
	    setLocation(new Point(76,182));
	    setSize(new Dimension(600,480));
	    // Closing this window ends the whole JVM.
	    setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
	    setResizable(false);
	  }

	  private void addComponent(Container container,Component component,int x,int y,int width,int height)
	  {
	    component.setBounds(x,y,width,height);
	    container.add(component);
	  }

	  private void jButton1_actionPerformed(ActionEvent e)
	  {
        String password = new String(jPasswordField1.getText());
	    // On an empty password the button stays disabled while the modal dialog is open. Both
	    // fields are then cleared and the button is enabled again.
	    if (password.equals(""))
	    {
	      jButton1.setEnabled(false);
        JLabel errorFields = new JLabel("<HTML><FONT COLOR = Blue>Необходимо ввести пароль."+"</FONT></HTML>");
        JOptionPane.showMessageDialog(null, errorFields);
	      jTextField1.setText("");
	      jPasswordField1.setText("");
	      jButton1.setEnabled(true);
	      setVisible(true);
	    }
	    else
	    {
	      CryptPassword crypto = new CryptPassword();
	      // If encryption fails, the exception message is shown in the result area instead of the
	      // encoded value.
	      try
	      {
	        byte[] pwdName = crypto.crypt(password);
	        jTextField1.setText("="+Base64.encode(pwdName));
	      }
	      catch(Exception ex)
	      {
	        jTextField1.setText(ex.getMessage());
	      }
	      jButton1.setEnabled(true);
	    }
	  }

}
