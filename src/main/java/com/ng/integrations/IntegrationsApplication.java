package com.ng.integrations;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the service. Loading this class registers the Bouncy Castle provider, which every "BC"
 * lookup in KeyUtility needs, for main and for a test context alike.
 */
@SpringBootApplication
public class IntegrationsApplication {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	public static void main(String[] args) {
		SpringApplication.run(IntegrationsApplication.class, args);
	}
}
