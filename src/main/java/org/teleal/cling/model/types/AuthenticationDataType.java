/*
 * Holds a device unique ID and a pairing code, and compares and hashes on both. It writes them as
 * deviceUniqueID=<id>&pairingCode=<code>, the layout AuthenticationHeader parses back.
 */
package org.teleal.cling.model.types;

public class AuthenticationDataType {
	private String deviceUniqueID;
	private String pairingCode;
	
	public AuthenticationDataType() {}
	
	public AuthenticationDataType(String deviceUniqueID, String pairingCode) {
		this.deviceUniqueID = deviceUniqueID;
		this.pairingCode = pairingCode;
	}
	
	public String getDeviceUniqueID() {
		return deviceUniqueID;
	}

	public void setDeviceUniqueID(String deviceUniqueID) {
		this.deviceUniqueID = deviceUniqueID;
	}

	public String getPairingCode() {
		return pairingCode;
	}

	public void setPairingCode(String pairingCode) {
		this.pairingCode = pairingCode;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if((o == null) || (getClass() != o.getClass())) return false;
		
		AuthenticationDataType ad = (AuthenticationDataType)o;
		
		// Both fields of this instance must be non-null, since equals is called on them directly.
		// The other instance's fields may be null, which simply yields false.
		if(!deviceUniqueID.equals(ad.deviceUniqueID)) return false;
		if(!pairingCode.equals(ad.pairingCode)) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		// Same precondition as equals: both fields must be set or this throws
		// NullPointerException.
		int result = deviceUniqueID.hashCode();
		result = 31*result + pairingCode.hashCode();
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A null field is appended as the text null, which a later parse would read back as the
		// string "null".
		sb.append("deviceUniqueID").append("=").append(deviceUniqueID);
		sb.append("&");
		sb.append("pairingCode").append("=").append(pairingCode);
		return sb.toString();
	}
}
