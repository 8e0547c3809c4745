package me.garsavio.Pedometer.WebOperations;
