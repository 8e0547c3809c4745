/*
 * Lists the algorithm choices; ConfigConsts picks AUTO as default.
 */
package me.garsavio.pedometerservice;

/**
 * 算法类型
 */
public enum AlgorithmTypeEnum {
    AUTO,
    SCS,
    AS,
    ALL;
}
