/*
 * Mutable bean with nine string fields describing a simulation code. Unlike the other model
 * classes here, which use empty strings, every field starts as null, so getters return null until
 * a setter runs and callers must check for null before using a value. Setters store what they
 * receive without checks.
 */
package com.welrirel.sescopg.model;

public class SimulationCodeInfo {
	/**
	 * All nine fields default to null; switching them to "" would change what callers see for
	 * values that were never set.
	 */
	private String simulationCodeGUID = null;
	private String modelGUID = null;
	private String simulationCode = null;
	private String simulationCodeContent = null;
	/**
	 * simulationSonCode is a separate string; no link to simulationCode is enforced here.
	 */
	private String simulationSonCode = null;
	private String interfixContent = null;
	/**
	 * The Fun, Con and Soft fields are independent strings, and none is derived from another.
	 */
	private String simulationCodeFun = null;
	private String simulationCodeCon = null;
	private String simulationCodeSoft = null;

	public String getSimulationCodeContent() {
		return simulationCodeContent;
	}

	public void setSimulationCodeContent(String simulationCodeContent) {
		this.simulationCodeContent = simulationCodeContent;
	}

	public String getSimulationCodeGUID() {
		return simulationCodeGUID;
	}

	public void setSimulationCodeGUID(String simulationCodeGUID) {
		this.simulationCodeGUID = simulationCodeGUID;
	}

	public String getModelGUID() {
		return modelGUID;
	}

	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}

	public String getSimulationCode() {
		return simulationCode;
	}

	public void setSimulationCode(String simulationCode) {
		this.simulationCode = simulationCode;
	}

	public String getSimulationSonCode() {
		return simulationSonCode;
	}

	public void setSimulationSonCode(String simulationSonCode) {
		this.simulationSonCode = simulationSonCode;
	}

	public String getInterfixContent() {
		return interfixContent;
	}

	public void setInterfixContent(String interfixContent) {
		this.interfixContent = interfixContent;
	}

	public String getSimulationCodeFun() {
		return simulationCodeFun;
	}

	public void setSimulationCodeFun(String simulationCodeFun) {
		this.simulationCodeFun = simulationCodeFun;
	}

	public String getSimulationCodeCon() {
		return simulationCodeCon;
	}

	public void setSimulationCodeCon(String simulationCodeCon) {
		this.simulationCodeCon = simulationCodeCon;
	}

	public String getSimulationCodeSoft() {
		return simulationCodeSoft;
	}

	public void setSimulationCodeSoft(String simulationCodeSoft) {
		this.simulationCodeSoft = simulationCodeSoft;
	}

}
