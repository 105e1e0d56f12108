package com.fendetra.ust;

import java.util.Hashtable;

/**
 * Initialization class for the toolkit.
 */
public class justoolkit_old
{

  private static boolean initialized = false;

  public static final boolean		debug		        = true;

  // CA name -> CA host
  public static Hashtable	oFendetraCA		= null; 

  /**
   * Each construction replaces the shared static CA map, so creating an instance outside
   * initializeAPI resets it.
   */
  public justoolkit_old()
  {
    oFendetraCA = new Hashtable();
    oFendetraCA.put( "testCA", "testca.acmepki.example" );
    oFendetraCA.put( "realCA", "ca.acmepki.example" );
    oFendetraCA.put( "testCA1", "10.10.10.102" );

  }
  
  /**
   * 
   * initialize USToolkit for toolkit
   * 
   * @param sLicenseKey 라이센스 키
   */
  public static void initializeAPI(String sLicenseKey)
  {
    // The license key is not read. Only the first call fills the CA map; later calls leave it
    // unchanged.
    if( justoolkit_old.initialized != true )
    {
      new justoolkit_old();
      justoolkit_old.initialized = true;
    }
  }
  
  public static boolean getInitSate() {
	  return justoolkit_old.initialized;
  }
}
