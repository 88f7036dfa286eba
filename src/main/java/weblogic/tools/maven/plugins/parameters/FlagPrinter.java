/*
 * Joins the argument list into one log line with spaces, writing asterisks in place of the element
 * that follows each "-password".
 */
package weblogic.tools.maven.plugins.parameters;

import java.util.Iterator;
import java.util.List;

public class FlagPrinter {
	public String flagsToString(List<String> flags) {
		StringBuffer sb = new StringBuffer("Command flags are: ");
		for (Iterator<String> it = flags.iterator(); it.hasNext();) {
			String flag = it.next();

			sb.append(flag);
			if ("-password".equals(flag)) {
				sb.append(" *******");
				// The password value is consumed here, so the next loop pass never appends it.
				it.next(); // Skip the next element, because it's the password
			}

			if (it.hasNext()) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}

}
