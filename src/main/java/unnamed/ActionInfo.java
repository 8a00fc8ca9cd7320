/*
 * Turns a server JSON object into the fields a popup or action needs, and sends text messages over
 * the wireless messaging API. The constructor reads message, action.url, action.type, img and
 * time_out, and keeps the defaults for absent keys. A parse error is printed and leaves whatever
 * was read before it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class ActionInfo
{
	public String type;
	public String url;
	public String message;
	public String imageUrl;
	public JsonObject json;
	public int timeout;
	
	public ActionInfo(JsonObject json)
	{
		type = "";
		url = "";
		message = "";
		// -1 stays when time_out is absent; imageUrl is left null when there is no img key.
		timeout = -1;
		try {
			this.json = json;
			if (json.has("message")) {
				message = json.getString("message");
			}
			if (!json.isNull("action")) {
				JsonObject actionObject = json.getObject("action");
				if (actionObject.has("url")) {
					url = actionObject.getString("url");
				}
				if (actionObject.has("type")) {
					type = actionObject.getString("type");
				}
			}
			if (json.has("img")) {
				imageUrl = json.getString("img");
			}
			if (json.has("time_out")) {
				timeout = json.getInt("time_out");
			}
		} catch (AppException ex) {
			ex.printStackTrace();
		}
	}

	public ActionInfo() {}
	/**
	 * Throws IllegalArgumentException for a null or blank number. An IOException from opening or
	 * sending reaches the caller, and errors on close are swallowed.
	 */
	public static void sendSms(String text, String number, int port) throws IOException
	{
	    if (number==null || number.trim().equals(""))
	        throw new IllegalArgumentException("Phone number is invalid");

	    String addr = "sms://" + number;

	    MessageConnection conn = (MessageConnection)Connector.open(addr);
	    try {
	        TextMessage msg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
	        msg.setAddress(addr);
	        msg.setPayloadText(text);
	        conn.send(msg);
	    } finally {
	        try {
	            if (conn!=null) conn.close();
	        } catch (Exception ex) { }
	    }
	}

}
