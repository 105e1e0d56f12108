package com.fendetra.ust.param;

/**
 * USToolkit CMP parameters
 * 
 */
public class CMP {
	// RevReqContent 인증서 폐지 사유

	/** 사유 없음(미설정) */
	public static final int UST_REASON_UNSPECIFIED = 1;

	/** 개인키 유출 */
	public static final int UST_REASON_KEYCOMPROMISE = 2;

	/** 인증기관 유출 */
	public static final int UST_REASON_CACOMPROMISE = 3;

	/** 소속 변경 */
	public static final int UST_REASON_AFFILIATIONCHANGED = 4;

	/** 교체 */
	public static final int UST_REASON_SUPERSEDED = 5;

	/** 운영중지 */
	public static final int UST_REASON_CESSATIONOFOPERATION = 6;

	/** 인증서 일시 중지 */
	public static final int UST_REASON_CERTIFICATEHOLD = 7;

	/** 인증서 일시 중지 해제 */
	public static final int UST_REASON_REMOVEFROMCRL = 8;
}
