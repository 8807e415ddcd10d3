package com.evrafen.lockerlogin;

interface IRemote {
    void writeSharePrefrence(boolean key);
    void writeSharePrefrenceLockEnable(boolean key);
}
