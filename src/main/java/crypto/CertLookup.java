package crypto;

import java.util.Collection;

/**
 * 키,값쌍으로 저장된 객체를 검색한다.
 */
public interface CertLookup {
	/**
	 * Both methods report failures only as the checked WrappedCheckedException.
	 */
	Object lookup() throws WrappedCheckedException ;

	Collection lookupAll() throws WrappedCheckedException ;
}
