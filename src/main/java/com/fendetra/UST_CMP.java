package com.fendetra;

/**
 * Every method is static, keeps no state and reads none of its arguments, so null arrays, null
 * strings or any port value never cause an exception here.
 */
public class UST_CMP {
	// tx
	public static boolean UST_CMP_IssueCertificate( long context, String uri, int port, String org, String proxy, int proxyPort, byte[] signPri ){
		// The boolean methods always return false, whatever the input.
		return false;
	};
	public static boolean UST_CMP_UpdateCertificate( long context, String uri, int port, byte[] signPri, byte[] signCert, byte[] kmPri){
		return false;
	};	
	
	// messaging
	public static long UST_CMP_IssueCertificate_NoConf( long context, String uri, int port, String org, String proxy, int proxyPort, int des, byte[] genm){
		// The long results in this class are always 0, so any value a caller later passes back as
		// conn is 0 too.
		return 0;
	};	
	public static boolean UST_CMP_IssueCertificate_SendConf( long context, long conn){
		return false;
	};
	public static boolean UST_CMP_Issue_Close( long context, long conn){
		return false;
	};
		
	// low-level interface
	public static long UST_CMP_Issue_GenmGenp( long context, String uri, int port, String org, String proxy, int proxyPort) {
		return 0;
	}	
	
	public static byte[] UST_CMP_Issue_MakePOPOSigningInputMsg( long context, long conn, byte[] kmPri) {
		// The byte[] methods return null rather than an empty array, so a caller that reads length
		// or indexes the result without a null check throws NullPointerException.
		return null;
	}
	
	public static byte[] UST_CMP_Issue_MakePOPOTbsMsg( long context, long conn, byte[] popoSigningValue) {
		return null;
	}
	
	public static boolean UST_CMP_Issue_AdditionalInfo( long context, long conn, String cn){
		return false;
	};
		
	public static boolean UST_CMP_Issue_IrIp( long context, long conn, byte[] certificate, byte[] vidRandom){
		return false;
	};

	public static boolean UST_CMP_Issue_IrIpWithVIDR( long context, long conn, byte[] signCert, byte[] signPri, byte[] kmCERT) {
		return false;
	}
	
	
	// update
	public static long UST_CMP_UpdateCertificate_NoConf( long context, String uri, int port, int des, byte[] signPri, byte[] certificate, byte[] genm){
		return 0;
	};	
		
	public static boolean UST_CMP_Update_Close( long context, long conn){
		return false;
	};
		
	// low-level interface
	public static long UST_CMP_Update_GenmGenp( long context, String uri, int port, int des, byte[] signPri, byte[] certificate) {
		return 0;
	}	
	public static long UST_CMP_Update_GenmGenpNPOPOSigningKeyInput( long context, String uri, int port, int des, byte[] signPri, byte[] certificate) {
		return 0;
	}		
	
	public static byte[] UST_CMP_Update_Kur( long context, long conn, byte[] certificate, byte[] signPWD, byte[] kmCERT) {		
		return null;
	}
	
	public static byte[] UST_CMP_Update_MakeTbsKurProtection( long context, long conn, byte[] signPri, byte[] signCert, byte[] kmCERT) {
		return null;
	}
	
	public static byte[] UST_CMP_Update_MakeTbsKurProtectionWithVIDR( long context, long conn, byte[] signPri, byte[] signCert, byte[] kmCERT, byte[] kmPRI) {
		return null;
	}	
	
	public static boolean UST_CMP_Update_Kup( long context, long conn, byte[] certificate){
		return false;
	};	
	
	public static boolean UST_CMP_Update_Result( long context, long conn) {
		return false;
	}
		
	// revoke
	public static boolean UST_CMP_RevokeCertificate( long context, String uri, int port, byte[] signPri, byte[] certificate, byte[] kmPri, byte[] revokeReason, int revokeScope){
		return false;
	};	
	
	// sub operation
	public static long UST_CMP_Revoke_Rr(long context, byte[] certificate, byte[] kmPri, int revokeScope) {
		return 0;
	}
	
	public static long UST_CMP_Revoke_MakeRrContent(long context, byte[] certificate, byte[] kmPri, int revokeScope) {
		return 0L;
	}
	
	public static boolean UST_CMP_Revoke_Rp(long context, long conn, String uri, int port, byte[] signPri, byte[] certificate, int des, byte[] rrpCert) {
		return false;
	}
	
	public static boolean UST_CMP_UpdateCertificate_SendConf( long context, long conn){
		return false;
	};	
}
