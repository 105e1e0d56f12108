package crypto;

import java.util.Collection;

/**
 * 객체를 저장?찾는다.
 */
public interface CandidateSource {
  
  /**
   * 후보들을 찾아 반환한다.
   *
   * @param seed  키
   */
  Collection findCandidates( Replicable seed ) throws WrappedRuntimeException ;
    
 
}
