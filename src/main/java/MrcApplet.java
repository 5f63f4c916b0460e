/*
 * Abstract applet base whose helpers subclasses call during setup and event handling. The
 * getCustomerSet overloads and customizeButton read applet parameters, fall back to defaults when
 * a parameter is missing or blank, and send colour text through getColor, which accepts colour
 * names or hex digits converted by toInteger and intValueOf. sendMsg percent-encodes chunks of a
 * message with encode and requests each as a path relative to a base URL, such as one built by
 * createURL. openSmartlink opens a browser window through JavaScript, using features from
 * getFeatures, whose coordinate renaming depends on isIE.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.ScrollPane;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

import netscape.javascript.JSObject;

abstract public class MrcApplet extends Applet {

	public MrcApplet() {
	}

	/**
	 * Only a trimmed, case-insensitive "yes" gives true; any other non-blank value, even "true",
	 * gives false, and a missing or blank parameter gives defaultValue.
	 */
	boolean getCustomerSet(String field, boolean defaultValue) {
		String temp = getParameter(field);
		if (temp != null && temp.trim().length() != 0) {
			temp = temp.trim();
			if (temp.toLowerCase().equals("yes"))
				return true;
			return false;
		}
		else
			return defaultValue;
	}

	/**
	 * A non-blank parameter is returned trimmed. Otherwise the default is trimmed, so it must not
	 * be null, and a default beginning with "null" becomes a real null; MrcGraph passes "null" so
	 * that absent labels end up null.
	 */
	String getCustomerSet(String field, String defaultValue) {
		String temp = getParameter(field);
		if (temp != null && temp.trim().length() != 0) {
			return temp.trim();
		}
		else {
			defaultValue = defaultValue.trim();
			if (defaultValue.length() != 0 && defaultValue.startsWith("null"))
				return null;
			else
				return defaultValue;
		}
	}

	/**
	 * Non-numeric text makes Integer.parseInt throw NumberFormatException to the caller instead of
	 * falling back to the default.
	 */
	int getCustomerSet(String field, int defaultValue) {
		int result;
		String temp = getParameter(field);
		if (temp != null && temp.trim().length() != 0) {
			temp = temp.trim();
			result = Integer.parseInt(temp.trim());
			return result;
		}
		else
			return defaultValue;
	}

	Color getCustomerSet(String field, Color defaultValue) {
		String temp = getParameter(field);
		if (temp != null)
			return getColor(temp, defaultValue);
		if (defaultValue == null)
			return Color.black;
		return defaultValue;
	}

	public void customizeButton(Button b, String compName) {
		customizeButton(b, compName, null);
	}

	public void customizeButton(Button b, String compName, String defLabel) {
		Color back = Color.lightGray;
		Color fore = Color.black;
		String label, fontName = "Dialog";
		int fontStyle = Font.BOLD;
		int fontSize = 12;
		if (defLabel != null)
			b.setLabel(defLabel);
		// The label is read before the _Label parameter is applied, so the action command stays
		// the default or defLabel text even when the shown label is replaced; _FontStyle and
		// _FontSize must be integers or parseInt throws.
		label = b.getLabel();
		String temp = getParameter(compName + "_Label");
		if (temp != null && temp.length() > 0)
			b.setLabel(temp);
		temp = getParameter(compName + "_Background");
		if (temp != null && temp.length() > 0)
			back = getColor(temp, back);
		temp = getParameter(compName + "_Foreground");
		if (temp != null && temp.length() > 0)
			fore = getColor(temp, fore);
		b.setBackground(back);
		b.setForeground(fore);
		temp = getParameter(compName + "_FontName");
		if (temp != null && temp.length() > 0)
			fontName = temp.trim();
		temp = getParameter(compName + "_FontStyle");
		if (temp != null && temp.length() > 0)
			fontStyle = Integer.parseInt(temp.trim());
		temp = getParameter(compName + "_FontSize");
		if (temp != null && temp.length() > 0)
			fontSize = Integer.parseInt(temp.trim());
		Font ft = new Font(fontName, fontStyle, fontSize);
		b.setFont(ft);
		b.setActionCommand(label);
	}

	public String getBaseColorString() {
		String temp = getParameter("baseColors");
		if (temp != null) {
			if (temp.trim().length() > 0)
				temp = temp.trim();
			else
				temp = null;
		}
		return temp;
	}

	/**
	 * Names match after trimming and lower-casing, so "DarkGray" finds darkgray. Other text made
	 * only of hex digits becomes an RGB colour through toInteger; text with any other character,
	 * such as "#ff8800", leaves defColor.
	 */
	public Color getColor(String color, Color defColor) {
		Color ort = defColor;
		color = color.trim().toLowerCase();
		if (color.equals("black"))
			ort = Color.black;
		else if (color.equals("blue"))
			ort = Color.blue;
		else if (color.equals("cyan"))
			ort = Color.cyan;
		else if (color.equals("darkgray"))
			ort = Color.darkGray;
		else if (color.equals("gray"))
			ort = Color.gray;
		else if (color.equals("green"))
			ort = Color.green;
		else if (color.equals("lightgray"))
			ort = Color.lightGray;
		else if (color.equals("magenta"))
			ort = Color.magenta;
		else if (color.equals("orange"))
			ort = Color.orange;
		else if (color.equals("pink"))
			ort = Color.pink;
		else if (color.equals("red"))
			ort = Color.red;
		else if (color.equals("white"))
			ort = Color.white;
		else if (color.equals("yellow"))
			ort = Color.yellow;
		else {
			boolean hexNumber = true;
			char c;
			for (int i = 0; i < color.length(); i++) {
				c = color.charAt(i);
				if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))
					;
				else
					hexNumber = false;
			}
			if (hexNumber)
				ort = new Color(toInteger(color));
		}
		return ort;
	}

	/**
	 * Reads at most the first six characters as base-16 digits, right to left: "ff8800" gives 0*1
	 * + 0*16 + 8*256 + 8*4096 + 15*65536 + 15*1048576 = 16746496. Longer text is cut, so
	 * "ff880012" gives the same value.
	 */
	public int toInteger(String current) {
		current = current.trim();
		int length = current.length();
		int hex = 16;
		if (length > 6) {
			current = current.substring(0, 6);
			length = 6;
		}
		int multiplier = 1;
		int result = 0;
		for (int i = length - 1; i >= 0; i--) {
			result += multiplier * intValueOf(current.charAt(i));
			multiplier *= hex;
		}
		return result;
	}

	public int intValueOf(char c) {
		switch (c) {
			case '0' :
			case '1' :
			case '2' :
			case '3' :
			case '4' :
			case '5' :
			case '6' :
			case '7' :
			case '8' :
			case '9' :
				return Integer.parseInt("" + c);
			case 'a' :
			case 'A' :
				return 10;
			case 'b' :
			case 'B' :
				return 11;
			case 'c' :
			case 'C' :
				return 12;
			case 'd' :
			case 'D' :
				return 13;
			case 'e' :
			case 'E' :
				return 14;
			case 'f' :
			case 'F' :
				return 15;
			default :
				return 0;
		}
	}
    public URL createURL(String host, int port) {
    	URL baseURL = null;
    	try {
    		baseURL = new URL("http://" + host + ":" +
                port + "/");
    	} catch(MalformedURLException mue) {
    		System.out.println("Error forming baseURL");
    	}
    	return(baseURL);
    }
    
	/**
	 * Letters and digits pass through; every other character becomes % and two lowercase hex
	 * digits of its low eight bits, e.g. a space gives %20 and '$' gives %24.
	 */
	public String encode(String input) {
		StringBuffer filtered = new StringBuffer();
		int i;
		char c;
		for (i = 0; i < input.length(); i++) {
			c = input.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				filtered.append(c);
			} else {
				filtered.append('%');
				filtered.append(Character.forDigit((c >> 4) & 0xF, 16));
				filtered.append(Character.forDigit((c >> 0) & 0xF, 16));
			}
		}
		return (filtered.toString());
	}

                
	/**
	 * Returns the reply to the last chunk without its trailing $, or null when that reply is
	 * missing or has no $. Chunks hold at most 500 characters: 1200 characters give counts 2 with
	 * remainder 200, so three chunks, 0-500, 500-1000 and 1000-1200.
	 */
	public String sendMsg(URL baseURL, String message) {
		String msg = null;
		String[] msgs = null;
		String header;
		int limits = 500, len;
		int counts = 0, sent, retry = 3;

				// split the message into chunks of at most "limits" characters
				len = message.length();
				if (len > limits) {
					counts = len / limits;
					sent = len % limits;
					if (sent > 0) {
						counts = counts + 1;
					}
					msgs = new String[counts];
					for (sent = 0; sent < counts - 1; sent++) {
						msgs[sent] = message.substring(limits * sent, limits * (sent + 1));
					}
					msgs[sent] = message.substring(limits * sent);
				} else {
					msgs = new String[1];
					msgs[0] = message;
				}
				sent = 0;
				// send each chunk; the last one is marked with MULTE
				while (sent < msgs.length) {
					retry = 3;
					// The header is cut or padded to ten characters: "MULTI" plus the chunk index
					// for every chunk but the last, "MULTE" plus the index for the last.
					header = "MULTI" + sent + "     ";
					header = header.substring(0, 10);
					if (sent == msgs.length - 1) {
						header = "MULTE" + sent + "     ";
						header = header.substring(0, 10);
					}
					while (retry > 0) {
						retry--;
						try {
							String request = encode(header + msgs[sent]);
							URL visit = new URL(baseURL, request);
							// When the first chunk is longer than requestData_Position and the
							// message from that offset starts with "END", the request is only
							// opened and closed, and null is returned without reading a reply or
							// sending further chunks.
							if (sent == 0 && msgs[0].length() > requestData_Position) {
								if (message.substring(requestData_Position).startsWith("END")) {
									visit.openConnection().getInputStream().close();
									return null;
								}
							}
							URLConnection connection = visit.openConnection();
							connection.setUseCaches(false);
							connection.setDoOutput(true);
							BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
							msg = reader.readLine();
							if (!msg.endsWith("$"))
								msg = msg + reader.readLine();
							reader.close();
						} catch (Exception ex) {
							System.out.println(sent + " connection try:" + (3 - retry) + "time Error:" + ex);
							msg = null;
							continue;
						}
						// A try succeeds only when the reply ends in $ and either this is the last
						// chunk or the reply starts with "MULTI" and this chunk's index; otherwise
						// the next of the three tries follows.
						if (msg != null && msg.endsWith("$") && (header.startsWith("MULTE") || msg.startsWith("MULTI" + sent)))
							break;
					}
					sent++;
				}
		
		if (msg != null) {
			if (!msg.endsWith("$"))
				msg = null;
			else {
				if (msg.length() > 0)
					msg = msg.substring(0, msg.length() - 1);
				else
					msg = null;
			}

		}
		return msg;
	}

	private int requestData_Position = 105;
	public boolean isIE;
	ScrollPane scrollpane;

	public void closeSocket(Socket s, PrintWriter pw, BufferedReader br) {
		try {
			if (s != null) {
				s.close();
			}
			if (pw != null)
				pw.close();
			if (br != null)
				br.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Evaluates self.open(path, target, features) in the page, where path is codeBase + target +
	 * ".html"; without a browser window it throws IllegalStateException.
	 */
	public void openSmartlink(String target) {
		// JSObject.getWindow(Applet) is there only in the browser's Java plug-in, not in the JDK's
		// jdk.jsobject, so it is looked up when the applet runs.
		JSObject win;
		try {
			win = (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No browser window for the applet", e);
		}
		String path = getCodeBase() + target + ".html";
		String features = getFeatures(target);
		String argumentStr = "'" + path + "','" + target + "','" + features + "'";
		String trueString = "self.open(" + argumentStr + ")";
		win.eval(trueString);
	}

	/**
	 * Joins the features+target and location+target parameters, each empty when absent, with a
	 * comma. Unless isIE, the first "left" and "top" in a location longer than five characters are
	 * renamed, e.g. "width=3,left=10,top=20" becomes "width=3,screenX=10,screenY=20"; a keyword at
	 * offset 0 stays, because indexOf must be greater than 0.
	 */
	public String getFeatures(String target) {
		String scrollbars = getParameter("features" + target);
		String location = getParameter("location" + target);
		if (scrollbars == null)
			scrollbars = "";
		if (location == null)
			location = "";
		if (isIE == false) {
			location = location.trim();

			if (location.length() > 5) {
				if (location.indexOf("left") > 0) {
					int p = location.indexOf("left");
					String first = location.substring(0, p);
					String second = location.substring(p + 4);
					location = first + "screenX" + second;
				}
				if (location.indexOf("top") > 0) {
					int p = location.indexOf("top");
					String first = location.substring(0, p);
					String second = location.substring(p + 3);
					location = first + "screenY" + second;
				}
			}
		}
		return scrollbars + "," + location;
	}

	public void getSmartLink() {
	}

	public void getReturnData() {
	}

	public void nextAction(int index) {
	}

	public void prevAction() {
	}

	public void modeAction(int mode) {
	}

	public int type;
}
