/*
 * Parses a header value of the form deviceUniqueID=...&pairingCode=... into an
 * AuthenticationDataType and writes it back through that type's toString, so parsing and output
 * share the same key=value&key=value layout.
 */
package org.teleal.cling.model.message.header;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.types.AuthenticationDataType;

public class AuthenticationHeader extends UpnpHeader<AuthenticationDataType> {
	
	public AuthenticationHeader() {
	}

	public AuthenticationHeader(AuthenticationDataType value) {
		setValue(value);
	}

    public AuthenticationHeader(String s) {
        setString(s);
    }
    
	@Override
	public void setString(String s) throws InvalidHeaderException {
		String[] kv;
		if(s.contains("&")) {
			kv = s.split("&");
		} else {
			kv = new String[] {s};
		}
		
		Map<String, String> map = new HashMap<>();
		for(String str:kv) {
			// A piece that does not split into exactly two parts is dropped. Examples are
			// "pairingCode" with no '=' or "a=b=c". The matching field then stays null.
			String[] tmp = str.split("=");
			if(2 == tmp.length) {
				map.put(tmp[0], tmp[1]);
			}
		}
		
		AuthenticationDataType ad = new AuthenticationDataType();
		ad.setDeviceUniqueID(map.get("deviceUniqueID"));
		ad.setPairingCode(map.get("pairingCode"));
		setValue(ad);
	}

	@Override
	public String getString() {
		return getValue().toString();
	}
}
