package crypto;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.naming.directory.DirContext;

/**
 * Keeps one certificate per instance as a DER file at baseDir/certDirName/fileName. The file name
 * is chosen from the certificate type at construction.
 */
public final class LocalCertStore
{
    public static final int SIGN_CERT = 1;
    public static final int KM_CERT = 2;

	// 인증서 디렉토리의 부모 디렉토리 명
	String baseDir = null;

	// 인증서 디렉토리 명
	String certDirName = null;

    // 인증서 파일명
    String fileName = null;

    /**
     * 이 클래스를 생성한다.
     *
     * @param baseDir  인증서가 저장될 디렉토리의 부모 디렉토리
     * @param certDirName  인증서가 저장될 디렉토리 이름
     * @param certType  인증서종류
     */
    private LocalCertStore(String baseDir, String certDirName, int certType)
    {
        super();

        this.baseDir = baseDir;
        this.certDirName = certDirName;

        // Any certType other than SIGN_CERT selects the key-management file name, including values
        // that are neither constant.
        if (certType == SIGN_CERT)
        {
            this.fileName = "signCert.der";
        }
        else
        {
            this.fileName = "kmCert.der";
        }
    }

    /**
     * 이 클래스를 생성한다.
     *
     * @param baseDir  인증서가 저장될 디렉토리의 부모 디렉토리
     * @param certDirName  인증서가 저장될 디렉토리 이름
     */
    private LocalCertStore(String baseDir, String certDirName)
    {
        super();

        this.baseDir = baseDir;
        this.certDirName = certDirName;
        this.fileName = "signCert.der";
    }

    /**
     * 인증서가 store에 저장되어 있는지 확인하고, 저장되어 있으면 true를 반환한다.
     *
     * @return boolean  저장 여부 반환
     */
    private boolean isStored()
    {
        try
        {
            // A null baseDir means there is no store, so false is returned without touching the
            // file system.
            if (this.baseDir != null)
            {
                File baseDirFile = new File(this.baseDir, this.certDirName);
                if (baseDirFile.isDirectory())
                {
                    File certDirFile = new File(this.baseDir + "/" + this.certDirName, this.fileName);
                    if (certDirFile.isFile())
                    {
                        return true;
                    }
                }
            }                

            return false;
        }
        catch (Exception e)
        {
            // Any exception from the file checks is logged and reported as not stored.
            System.err.println("(pkilib) Certificate Local Error: " + e.toString());

            return false;
        }
    }

    /**
     * store로 부터 인증서를 읽어서 반환한다.
     *
     * @return Certificate  인증서 반환
     */
    private Certificate loadCert()
    {
        try
        {
            if (this.baseDir != null)
            {
                File baseDirFile = new File(this.baseDir, this.certDirName);
                if (baseDirFile.isDirectory())
                {
                    File certDirFile = new File(this.baseDir + "/" + this.certDirName, this.fileName);
                    if (certDirFile.isFile())
                    {
                        FileInputStream fis = new FileInputStream(certDirFile);
                        byte[] cert;
                        try
                        {
                            cert = new byte[fis.available()];
                            fis.read(cert, 0, cert.length);
                        }
                        finally
                        {
                            fis.close();
                        }

                        // The cast below requires the "fendetra" provider to return an
                        // X509CertificateAdapter. Any other type throws and ends in the null
                        // return below.
                        CertificateFactory cf = CertificateFactory.getInstance("X509", "fendetra");
                        X509CertificateAdapter x509Cert = (X509CertificateAdapter)cf.generateCertificate(new ByteArrayInputStream(cert));

                        // 유효기간 검사
                        x509Cert.checkValidity(new Date());

                        // Reached only if checkValidity passed. An expired or not yet valid
                        // certificate throws, so the caller gets null instead.
                        return x509Cert;
                    }
                }
            }                

            return null;
        }
        catch (Exception e)
        {
            System.err.println("(pkilib) Certificate Local Error: " + e.toString());

            return null;
        }
    }

    /**
     * 인증서를 store 디렉토리에 Cert 파일로 저장한다.
     *
     * @param cert  저장할 인증서 객체
     * @return boolean  저장 성공 여부
     */
    private boolean saveCert(Certificate cert)
    {
        String dirName;
        if ((dirName = this.baseDir + "/" + this.certDirName) == null)
        {
			return false;
		}

        try
        {
            File dirFile = new File(dirName);

            if (!dirFile.isDirectory())
            {
                // Only the last directory level is created. If baseDir itself is missing, mkdir
                // fails and the save returns false.
                if (!dirFile.mkdir())
                {
                    return false;
                }
            }

            // 저장
            byte[] bytes = cert.getEncoded();

            // Replaces any existing file of the same name.
            FileOutputStream fos = new FileOutputStream(dirName + "/" + this.fileName);
            try
            {
                fos.write(bytes, 0, bytes.length);
            }
            finally
            {
                fos.close();
            }

        	return true;
        }
        catch (Exception e)
		{
        	System.err.println("(pkilib) Certificate not create : " + e.toString());
            
			return false;
        }
    }

    /**
     * 인증서가 store에 저장되어 있으면 로딩하고, 저장되어 있지 않으면 null를 반환한다.
     *
     * @return Certificate  인증서
     */
    private Certificate loadIfStored()
    {
        // Null both when nothing is stored and when the stored file cannot be read, parsed or is
        // outside its validity period.
        Certificate result = null;
        if (isStored())
            result = loadCert();

        return result;
    }

    /**
     * 디렉토리(LDAP) 서버로부터 인증서를 가져와서 store에 저장하고 인증서를 반환한다.
     *
     * @param ldapIp  디렉토리 IP 및 포트 번호
     * @return Certificate  인증서 반환
     */
    private Certificate fetchFromLdap(String ldapIp) throws Exception
    {
        X509Certificate fendeTra = null;
        DirContext ctx = null;
        
        try
        {
            ctx = LdapUtil.createContext(ldapIp);
            // The LDAP flag follows the constructor's file choice: true for the signing
            // certificate, false for the key-management one.
            if (this.fileName.equals("signCert.der"))
            {
                // signCertificate
                fendeTra = LdapUtil.loadCertificate(ctx, this.certDirName, true);
            }
            else
            {
                // kmCertificate
                fendeTra = LdapUtil.loadCertificate(ctx, this.certDirName, false);
            }

            if (fendeTra == null)
            {
                throw new Exception("(pkilib) Not found Cert from LDAP-Server.");
            }

           
            // The context is closed as soon as the certificate is read, before the file is
            // written.
            LdapUtil.closeContext(ctx);

        
            if (!saveCert(fendeTra))
            {
                throw new Exception("(pkilib) File Save Error.");
            }

            return fendeTra;
        }
        catch (Exception e)
        {
            if (ctx != null)
                LdapUtil.closeContext(ctx);
            // Only the message is carried over. The original exception type and stack trace are
            // not kept.
            throw new Exception(e.getMessage());
        }
    }
}
