/*
 * Checks server certificates for an HTTPRequest. When the request asks for basic validation, each
 * certificate's expiry is compared with the current time, and an expired one marks the request as
 * closed by the SSL check and shuts it down. The request reference is then dropped, and the chain
 * goes to the platform's default X509 trust manager, whose exception, if any, reaches the caller.
 */
package com.ea.ironmonkey;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class BasicTrustManager implements X509TrustManager
{
		private HTTPRequest m_HTTPRequest;
		private final static String TAG = "BasicTrustManager";

		public BasicTrustManager(HTTPRequest httpRequest)
		{
			m_HTTPRequest = httpRequest;
		}
		public void closeThread()
		{
			// close thread
			if(null != m_HTTPRequest)
				m_HTTPRequest.shutdown();
		}
		public boolean getDoBasicSSLValidation()
		{
			// Without a request, basic validation reads as off.
			boolean bDoBasicSSLValidation = false;
			if(null != m_HTTPRequest)
				bDoBasicSSLValidation = m_HTTPRequest.getDoBasicSSLValidation();
			return bDoBasicSSLValidation;
		}
		public void setClosedBySSLCheck(boolean bvalue)
		{
			if(null != m_HTTPRequest)
				m_HTTPRequest.setClosedBySSLCheck(bvalue);
		}
		@Override
		public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
	    }

	    @Override
	    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	    {
	    	// Basic Certificate expiration validation
	    	if(getDoBasicSSLValidation())
	    	{
		        // Any exception inside the expiry pass is only logged, so the default validation
		        // below still runs.
		        try
		        {
		        	Date dCurrentData = new Date(System.currentTimeMillis());
		        	if(null != chain)
		        	{
						for (int i = 0; i < chain.length; i++)
						{
							Date notAfterDate = chain[i].getNotAfter();
							if (notAfterDate.before(dCurrentData))
							{
								setClosedBySSLCheck(true);
								closeThread();
								Logging.IM_ERROR(TAG, "SSL Certificate expired! notAfter = " + notAfterDate.toString());
							}
						}
		        	}
		        }
		        catch (Exception e)
		        {
		        	Logging.IM_WARN(TAG, "The certificate chain can't be validated, message:" + e.toString());
		        }
	    	}
	    	// Clearing the request makes getDoBasicSSLValidation return false afterwards, so the
	    	// expiry pass runs only on the first check for each instance.
	    	m_HTTPRequest=null;

	    	// Full chain validation against the platform trust store
	    	getDefaultTrustManager().checkServerTrusted(chain, authType);
	    }

	    private static X509TrustManager getDefaultTrustManager() throws CertificateException
	    {
	    	try
	    	{
	    		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	    		// A null KeyStore makes the factory use the platform's default trust anchors; the
	    		// factory is rebuilt on each call, and the first X509 manager found is returned.
	    		factory.init((KeyStore) null);
	    		for (TrustManager manager : factory.getTrustManagers())
	    		{
	    			if (manager instanceof X509TrustManager)
	    				return (X509TrustManager) manager;
	    		}
	    	}
	    	catch (GeneralSecurityException e)
	    	{
	    		throw new CertificateException(e);
	    	}
	    	throw new CertificateException("No default X509TrustManager available");
	    }

	    @Override
	    public X509Certificate[] getAcceptedIssuers()
	    {
	    	return null;
	    }
	}
