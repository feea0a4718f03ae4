package com.zalnera.videoplayer.utils;
