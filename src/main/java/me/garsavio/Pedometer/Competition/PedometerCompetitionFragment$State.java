/*
 * Four display states that the competition fragment switches among in setState.
 */
package me.garsavio.Pedometer.Competition;

enum PedometerCompetitionFragment$State {
    IDLE,
    INACTIVE,
    EMPTY,
    ACTIVE
}
