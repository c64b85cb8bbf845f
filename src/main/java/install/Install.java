/*
 * Starts the installer by showing the MainFrame singleton window.
 */
package install;

public class Install 

{
	public static void main(String[] args) 

	{
		MainFrame.getInstance().setVisible(true);
	}
	
}
