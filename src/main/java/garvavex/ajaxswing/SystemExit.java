/*
 * Ends the application: under AjaxSwing it exits the current client agent, otherwise it calls
 * System.exit with the status.
 */
package garvavex.ajaxswing;

import com.creamtec.ajaxswing.AjaxSwingManager;
import com.creamtec.ajaxswing.core.ClientAgent;

public class SystemExit
{
	private SystemExit() {}

  public static void ajaxSwingAwareSystemExit(int status)
  {
  	if (AjaxSwingManager.isAjaxSwingRunning())
  	{
    	// Throws an Error when no current client agent is left to exit.
    	if (ClientAgent.getCurrentInstance() == null)
    	{
    		throw new Error("System.exit hätte ausgeführt werden sollen, jedoch ist der ClientAgent schon heruntergefahren.");
    	}

    	ClientAgent.getCurrentInstance().exit();
  	}
  	else
  	{
  		System.exit(status);
  	}
  }
}
