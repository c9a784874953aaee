package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

/**
 * Test-step data held as public fields with no accessors. Action.performAction builds its log
 * event from one of these and passes it to SynchronizationPolicies.prepareSync before the action
 * runs.
 */
public abstract class DeviceTestStep extends DojoObject{
	/**
	 * ID of the script node containing this test step
	 */
	public String uid;
	
	/**
	 * ID of the application containing the testscript
	 */
	public String application_uid;
	
	/**
	 * test suite name containing the teststep
	 */
	public String testSuite;
	
	/**
	 * Test-step description entered by the user
	 */
	public String description;
	
	/**
	 * Synchronization policy as defined in the _studio_model_
	 */
	public String sync_policy;
	
	/**
	 * Test-step timeout in ms 
	 */
	public int timeout;
	
	/**
	 * Reveal preference as defined in the _studio_model_ 
	 */
	public String revealPref;
	
	/**
	 * Screenshot preference as defined in the _studio_model_
	 */
	public String screenshotPref;
	
	/**
	 * stub associated with the test step
	 */
	public DeviceTestStub stub;
	
	/**
	 * Are the substitution parameters taken to overriding the parameter used for the command
	 */
	public boolean to_overriden;
	
	/**
	 * The array of substitution parameters for this test step.
	 */
	public DeviceParameter[] substitutionParameters;
	
	public boolean isWeb;
}
