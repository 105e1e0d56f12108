/*
 * Holds the certificate, key and related byte values for one issuance result: same-package code
 * fills it through the protected setters, and other callers read it through the public getters.
 * Each setter stores the given reference as is, and passing null clears the field.
 */
package com.fendetra.ust.rfc2510;

import java.security.KeyPair;

/**
 * 
 * Basic class to provide Cert/Key values.
 */
public class CertBag {
	private byte[] signCert = null;
	private byte[] kmCert = null;
	private byte[] rValue = null;
	private byte[] caPubs = null;
	
	private KeyPair signKeyPair = null;	
	private KeyPair kmKeyPair = null;	
	
	protected void setSignKeyPair(KeyPair signKeyPair){
		if(signKeyPair == null) { this.signKeyPair = null; return; }
		this.signKeyPair = signKeyPair;
	}
	
	protected void setKMKeyPair(KeyPair kmKeyPair){
		if(kmKeyPair == null) { this.kmKeyPair = null; return; }
		this.kmKeyPair = kmKeyPair;
	}	
	
	protected void setSignCert(byte[] signCert){
		if(signCert == null) { this.signCert = null; return; }
		this.signCert = signCert;
	}
	
	public byte[] getSignCert(){
		return this.signCert;
	}

	/**
	 * Derives the encoded private key from the stored key pair on each call, so it throws
	 * NullPointerException if setSignKeyPair was never called with a non-null pair; getKMKey has
	 * the same dependency on setKMKeyPair.
	 */
	public byte[] getSignKey(){
		return this.signKeyPair.getPrivate().getEncoded();
	}
	
	protected void setKMCert(byte[] kmCert){
		if(kmCert == null) { this.kmCert = null; return; }
		this.kmCert = kmCert;
	}
	
	public byte[] getKMCert(){
		return this.kmCert;
	}
	
	public byte[] getKMKey(){
		return this.kmKeyPair.getPrivate().getEncoded();
	}
	
	protected void setRValue(byte[] rValue){
		if(rValue == null) { this.rValue = null; return; }
		this.rValue = rValue;
	}

	public byte[] getRValue(){
		return this.rValue;
	}
	
	protected void setCAPubs(byte[] caPubs){
		if(caPubs == null) { this.caPubs = null; return; }
		this.caPubs = caPubs;
	}
	
	public byte[] getCAPubs(){
		return this.caPubs;
	}

}
