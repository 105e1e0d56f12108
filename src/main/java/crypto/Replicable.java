package crypto;

/**
 * 객체 clone을 지원한다.
 */
public interface Replicable extends Cloneable {

  /**
   * 객체 clone 가능 여부를 반환한다.
   *
   * @return boolean  clone 가능 여부
   */
  boolean isReplicable() ;

  /**
   * 객체를 복사한다.
   *
   * @return Object  복사된 객채
   */
  Object clone() ;
    
}
