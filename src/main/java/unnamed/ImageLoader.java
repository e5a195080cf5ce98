package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.UrlImageIcon;

/**
 * Picks the icon of a highlight category: a modal window with a button per icon of the program's
 * images folder, "None" and "Cancel". After setVisible returns, confirmed tells whether one was
 * chosen and chosenPath is its path ("images/name.png"), or null for "None". loadIcon reads such a
 * path.
 */
public final class ImageLoader extends DataDialog implements ActionListener
{
	boolean confirmed;
	String chosenPath;
	private JButton noneButton;
	private JButton cancelButton;

	public ImageLoader(Component owner)
	{
		super();
		setModal(true);
		setTitle(AppContext.instance.translate("Icon"));
		JPanel icons = new JPanel(new GridLayout(0, 8, 2, 2));
		String[] names = listImages();
		for (int i = 0; i < names.length; i++)
		{
			ImageIcon icon = loadIcon(names[i]);
			if (icon == null) continue;
			JButton button = new JButton(icon);
			button.setToolTipText(names[i]);
			button.setActionCommand(names[i]);
			button.addActionListener(this);
			icons.add(button);
		}
		noneButton = new JButton(AppContext.instance.translate("None"));
		noneButton.addActionListener(this);
		cancelButton = new JButton(AppContext.instance.translate("Cancel"));
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(noneButton);
		buttons.add(cancelButton);
		getContentPane().add(new JScrollPane(icons), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		AppContext.register(this);
		setSize(360, 300);
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancelButton)
		{
			confirmed = false;
		}
		else
		{
			confirmed = true;
			chosenPath = (e.getSource() == noneButton) ? null : e.getActionCommand();
		}
		setVisible(false);
	}

	/**
	 * The icon of a path of the program's images ("images/x.png") or of a file; null when there is
	 * none.
	 */
	public static ImageIcon loadIcon(String path)
	{
		if (AppContext.isBlank(path)) return null;
		URL url = ImageLoader.class.getResource("/" + path);
		try
		{
			if (url == null && new File(path).isFile()) url = new File(path).toURI().toURL();
		}
		catch (java.net.MalformedURLException e)
		{
			return null;
		}
		return (url == null) ? null : new UrlImageIcon(url);
	}

	/**
	 * The .png and .gif files of the images folder on the class path, as "images/name", sorted.
	 */
	private static String[] listImages()
	{
		TreeSet names = new TreeSet();
		try
		{
			URL url = ImageLoader.class.getResource("/images/");
			if (url != null && "file".equals(url.getProtocol()))
			{
				String[] files = new File(url.toURI()).list();
				for (int i = 0; files != null && i < files.length; i++) names.add("images/" + files[i]);
			}
			else if (url != null && "jar".equals(url.getProtocol()))
			{
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				for (Enumeration e = jar.entries(); e.hasMoreElements();)
				{
					String name = ((JarEntry) e.nextElement()).getName();
					if (name.startsWith("images/") && name.length() > 7) names.add(name);
				}
			}
		}
		catch (Exception e)
		{
			AppContext.logError(e);
		}
		TreeSet images = new TreeSet();
		for (Object name : names)
		{
			String s = ((String) name).toLowerCase();
			if (s.endsWith(".png") || s.endsWith(".gif")) images.add(name);
		}
		return (String[]) images.toArray(new String[images.size()]);
	}
}
