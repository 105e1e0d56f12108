/*
 * Exposes certificate issue, update and revocation as static functions keyed by numeric handles.
 * The one-shot methods build an rfc2510 object, run it and return its boolean result. The
 * handle-based methods work differently: a first step stores the object in a shared table under a
 * fresh handle, and later steps, result getters and Close look it up again by that handle. Every
 * call that can throw runs through one wrapper, so callers only ever see CryptoException. The
 * context argument is passed along but never read.
 */
package com.fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.ust.rfc2510.IssueCertificate;
import com.fendetra.ust.rfc2510.IssueCertificateEX;
import com.fendetra.ust.rfc2510.RevokeCertificate;
import com.fendetra.ust.rfc2510.UpdateCertificate;

import java.util.Hashtable;

/**
 * Every method hands its arguments to the rfc2510 classes. A long result is a handle to the instance the first
 * step made; the later steps and the result getters take it. Revocation reasons 1301..1308 become 1..8.
 */
public class UST_CMP {
	/**
	 * A unit of work run by call; it may throw any checked exception, so the lambdas can call the
	 * rfc2510 methods directly without their own try blocks.
	 */
	private interface Step<T> { T run() throws Exception; }

	/**
	 * Live protocol objects keyed by handle; Hashtable synchronizes each get, put and remove, so
	 * separate threads can work on different handles.
	 */
	private static final Hashtable<Long, Object> sessions = new Hashtable<Long, Object>();
	/**
	 * Optional byte output of the step that made a handle, stored only when that step produced a
	 * non-null value and read back by UST_CMP_GetReturnValue.
	 */
	private static final Hashtable<Long, byte[]> values = new Hashtable<Long, byte[]>();
	/**
	 * Last handle given out; it only grows, so the first handle is 1 and 0 is free to mean failure
	 * in the methods returning long.
	 */
	private static long lastHandle = 0;

	/**
	 * Synchronized so the increment and both puts happen as one step; two threads opening at once
	 * get distinct handles, for example 5 and 6.
	 */
	private static synchronized long open(Object session, byte[] value) {
		sessions.put(++lastHandle, session);
		if (value != null) values.put(lastHandle, value);
		return lastHandle;
	}

	/**
	 * Maps every failure to CryptoException. A CryptoException is rethrown as is, and a
	 * USToolkitException keeps its error code and message. Anything else becomes code 3600 with
	 * the exception text, including a NullPointerException or ClassCastException from a missing or
	 * wrong-kind handle.
	 */
	private static <T> T call(Step<T> step) throws CryptoException {
		try {
			return step.run();
		} catch (CryptoException e) {
			throw e;
		} catch (USToolkitException e) {
			throw new CryptoException(e.getErrorCode(), e.getMessage());
		} catch (Exception e) {
			throw new CryptoException(3600, String.valueOf(e));
		}
	}

	/**
	 * Item 0 is the signing certificate, 1 the signing private key, 2 the R value, and any other
	 * number the CA public keys. An object that is neither issue class is cast to
	 * UpdateCertificate. A revocation handle therefore fails with a ClassCastException, and an
	 * unknown handle gives null and then a NullPointerException; call turns both into code 3600.
	 */
	private static byte[] result(long conn, int item) throws USToolkitException {
		Object s = sessions.get(conn);
		if (s instanceof IssueCertificate) {
			IssueCertificate c = (IssueCertificate) s;
			return item == 0 ? c.getSignCert() : item == 1 ? c.getSignPrikey() : item == 2 ? c.getRValue() : c.getCAPubs();
		}
		if (s instanceof IssueCertificateEX) {
			IssueCertificateEX c = (IssueCertificateEX) s;
			return item == 0 ? c.getSignCert() : item == 1 ? c.getSignPrikey() : item == 2 ? c.getRValue() : c.getCAPubs();
		}
		UpdateCertificate c = (UpdateCertificate) s;
		return item == 0 ? c.getSignCert() : item == 1 ? c.getSignPrikey() : item == 2 ? c.getRValue() : c.getCAPubs();
	}

	// tx
	public static boolean UST_CMP_IssueCertificate( long context, String uri, int port, String org, String proxy, int proxyPort, byte[] signPri ) throws CryptoException {
		// Runs request and confirmation on one object that is never stored, so no handle is made
		// and nothing needs closing.
		return call(() -> {
			IssueCertificate ic = new IssueCertificate();
			ic.issueCertificate_NoConf(uri, port, org, proxy, 0, proxyPort, signPri);
			return ic.issueCertificate_SendConf();
		});
	};
	public static boolean UST_CMP_UpdateCertificate( long context, String uri, int port, byte[] signPri, byte[] signCert, byte[] kmPri) throws CryptoException {
		return call(() -> {
			UpdateCertificate uc = new UpdateCertificate();
			// The && skips the confirmation when the request returns false.
			return uc.updateCertificate_NoConf(uri, port, false, signPri, signCert, kmPri) && uc.CMP_UpdateCertificate_SendConf();
		});
	};	
	
	// messaging
	public static long UST_CMP_IssueCertificate_NoConf( long context, String uri, int port, String org, String proxy, int proxyPort, int des, byte[] genm) throws CryptoException {
		return call(() -> {
			IssueCertificate ic = new IssueCertificate();
			ic.issueCertificate_NoConf(uri, port, org, proxy, proxyPort, des, genm);
			// The result of issueCertificate_NoConf is not read, so a handle is returned whenever
			// that call does not throw.
			return open(ic, null);
		});
	};	
	public static boolean UST_CMP_IssueCertificate_SendConf( long context, long conn) throws CryptoException {
		return call(() -> {
			Object s = sessions.get(conn);
			// Accepts a handle made by either issue path; any other object fails the cast.
			return s instanceof IssueCertificate ? ((IssueCertificate) s).issueCertificate_SendConf() : ((IssueCertificateEX) s).issueCertificate_SendConf();
		});
	};
	/**
	 * Drops both the object and any stored value; returns false when the handle was unknown or
	 * already closed, so a second close only returns false.
	 */
	public static boolean UST_CMP_Issue_Close( long context, long conn){
		values.remove(conn);
		return sessions.remove(conn) != null;
	};
		
	// low-level interface
	public static long UST_CMP_Issue_GenmGenp( long context, String uri, int port, String org, String proxy, int proxyPort) throws CryptoException {
		return call(() -> {
			IssueCertificateEX ic = new IssueCertificateEX();
			// A false result from makeGenmGenp leaves the object unstored and returns 0.
			return ic.makeGenmGenp(uri, port, org, proxy, proxyPort) ? open(ic, null) : 0L;
		});
	}	
	
	public static byte[] UST_CMP_Issue_MakePOPOSigningInputMsg( long context, long conn, byte[] kmPri) throws CryptoException {
		return call(() -> ((IssueCertificateEX) sessions.get(conn)).makePOPOSigningInputMsg(kmPri));
	}
	
	public static byte[] UST_CMP_Issue_MakePOPOTbsMsg( long context, long conn, byte[] popoSigningValue) throws CryptoException {
		return call(() -> ((IssueCertificateEX) sessions.get(conn)).makePOPOTbsMsg(popoSigningValue));
	}
	
	public static boolean UST_CMP_Issue_AdditionalInfo( long context, long conn, String cn) throws CryptoException {
		return call(() -> ((IssueCertificateEX) sessions.get(conn)).additionalInfo(cn));
	};
		
	public static boolean UST_CMP_Issue_IrIp( long context, long conn, byte[] certificate, byte[] vidRandom) throws CryptoException {
		return call(() -> {
			IssueCertificateEX ic = (IssueCertificateEX) sessions.get(conn);
			// makePOPOSigningInputMsg runs on the certificate before makeIrIp, and the bytes it
			// returns are discarded.
			ic.makePOPOSigningInputMsg(certificate);
			return ic.makeIrIp(vidRandom);
		});
	};

	public static boolean UST_CMP_Issue_IrIpWithVIDR( long context, long conn, byte[] signCert, byte[] signPri, byte[] kmCERT) throws CryptoException {
		// Delegates to UST_CMP_Issue_IrIp with signPri as the vidRandom argument; kmCERT is not
		// used.
		return UST_CMP_Issue_IrIp(context, conn, signCert, signPri);
	}
	
	// results of an issue or update handle
	public static byte[] UST_CMP_GetSignCert( long context, long conn) throws CryptoException {
		return call(() -> result(conn, 0));
	}

	public static byte[] UST_CMP_GetSignPrikey( long context, long conn) throws CryptoException {
		return call(() -> result(conn, 1));
	}

	public static byte[] UST_CMP_GetRValue( long context, long conn) throws CryptoException {
		return call(() -> result(conn, 2));
	}

	public static byte[] UST_CMP_GetCAPubs( long context, long conn) throws CryptoException {
		return call(() -> result(conn, 3));
	}

	// the data to be signed that the step which made the handle returned
	public static byte[] UST_CMP_GetReturnValue( long context, long conn) {
		// Returns null when the step that made the handle stored nothing or the handle was closed;
		// no exception is thrown.
		return values.get(conn);
	}
	
	// update
	public static long UST_CMP_UpdateCertificate_NoConf( long context, String uri, int port, int des, byte[] signPri, byte[] certificate, byte[] genm) throws CryptoException {
		return call(() -> {
			UpdateCertificate uc = new UpdateCertificate();
			// des is turned into a boolean, so any nonzero value means true.
			return uc.updateCertificate_NoConf(uri, port, des != 0, signPri, certificate, genm) ? open(uc, null) : 0L;
		});
	};	
		
	public static boolean UST_CMP_Update_Close( long context, long conn){
		return UST_CMP_Issue_Close(context, conn);
	};
		
	// low-level interface
	public static long UST_CMP_Update_GenmGenp( long context, String uri, int port, int des, byte[] signPri, byte[] certificate) throws CryptoException {
		return call(() -> {
			UpdateCertificate uc = new UpdateCertificate();
			return uc.makeGenmGenp(uri, port, des, signPri, certificate) ? open(uc, null) : 0L;
		});
	}	
	public static long UST_CMP_Update_GenmGenpNPOPOSigningKeyInput( long context, String uri, int port, int des, byte[] signPri, byte[] certificate) throws CryptoException {
		return call(() -> {
			UpdateCertificate uc = new UpdateCertificate();
			// The POPO signing key input is stored with the handle so the caller can fetch it
			// later with UST_CMP_GetReturnValue.
			return uc.makeGenmGenpNPOPOSigningKeyInput(uri, port, des, signPri, certificate) ? open(uc, uc.getPOPOSigningKeyInput()) : 0L;
		});
	}		
	
	public static byte[] UST_CMP_Update_Kur( long context, long conn, byte[] certificate, byte[] signPWD, byte[] kmCERT) throws CryptoException {		
		// Only kmCERT reaches the update object; certificate and signPWD are not used.
		return call(() -> ((UpdateCertificate) sessions.get(conn)).makeKur(kmCERT));
	}
	
	public static byte[] UST_CMP_Update_MakeTbsKurProtection( long context, long conn, byte[] signPri, byte[] signCert, byte[] kmCERT) throws CryptoException {
		return call(() -> ((UpdateCertificate) sessions.get(conn)).makeTbsKurProtection(kmCERT));
	}
	
	public static byte[] UST_CMP_Update_MakeTbsKurProtectionWithVIDR( long context, long conn, byte[] signPri, byte[] signCert, byte[] kmCERT, byte[] kmPRI) throws CryptoException {
		// kmPRI is dropped, so this call behaves the same as the plain form.
		return UST_CMP_Update_MakeTbsKurProtection(context, conn, signPri, signCert, kmCERT);
	}	
	
	public static boolean UST_CMP_Update_Kup( long context, long conn, byte[] certificate) throws CryptoException {
		return call(() -> ((UpdateCertificate) sessions.get(conn)).makeKurKup(certificate));
	};	
	
	public static boolean UST_CMP_Update_Result( long context, long conn) throws CryptoException {
		return call(() -> ((UpdateCertificate) sessions.get(conn)).makeConfirm());
	}
		
	// revoke
	public static boolean UST_CMP_RevokeCertificate( long context, String uri, int port, byte[] signPri, byte[] certificate, byte[] kmPri, byte[] revokeReason, int revokeScope) throws CryptoException {
		// The scope is shifted by 1300 before it is passed on, so 1301 becomes 1 and 1308 becomes
		// 8.
		return call(() -> new RevokeCertificate().revokeCertificate(uri, port, signPri, certificate, kmPri, revokeReason, revokeScope - 1300));
	};	
	
	// sub operation
	public static long UST_CMP_Revoke_Rr(long context, byte[] certificate, byte[] kmPri, int revokeScope) throws CryptoException {
		return call(() -> {
			RevokeCertificate rc = new RevokeCertificate();
			// The request content is kept as the handle's value and can be read with
			// UST_CMP_GetReturnValue; the same 1300 shift applies.
			return open(rc, rc.makeRrContent(certificate, kmPri, revokeScope - 1300));
		});
	}
	
	public static long UST_CMP_Revoke_MakeRrContent(long context, byte[] certificate, byte[] kmPri, int revokeScope) throws CryptoException {
		return UST_CMP_Revoke_Rr(context, certificate, kmPri, revokeScope);
	}
	
	public static boolean UST_CMP_Revoke_Rp(long context, long conn, String uri, int port, byte[] signPri, byte[] certificate, int des, byte[] rrpCert) throws CryptoException {
		// Only uri, port and rrpCert reach the revoke object; the other arguments are not used.
		return call(() -> ((RevokeCertificate) sessions.get(conn)).makeRrRp(uri, port, rrpCert));
	}
	
	public static boolean UST_CMP_UpdateCertificate_SendConf( long context, long conn) throws CryptoException {
		// Sends the confirmation for an update handle; an issue handle fails the cast and becomes
		// code 3600.
		return call(() -> ((UpdateCertificate) sessions.get(conn)).CMP_UpdateCertificate_SendConf());
	};	
}
