package org.selteto.monitorserver.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class UdpPacket {
    private UdpPacket() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * Protobuf type {@code UDP_COMMUNCATE_PACKET}
     */
    public static final class UDP_COMMUNCATE_PACKET extends GeneratedMessageV3 implements UDP_COMMUNCATE_PACKETOrBuilder {
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        public static final int TIMESTAMP_FIELD_NUMBER = 1;
        private long timeStamp_;
        public static final int MSGTYPE_FIELD_NUMBER = 2;
        private int msgType_;
        public static final int TOTALLENGTH_FIELD_NUMBER = 3;
        private int totalLength_;
        public static final int CURRLENGTH_FIELD_NUMBER = 4;
        private int currLength_;
        public static final int IPADDR_FIELD_NUMBER = 5;
        private volatile Object ipAddr_;
        public static final int PORT_FIELD_NUMBER = 6;
        private int port_;
        public static final int SNNUM_FIELD_NUMBER = 7;
        private int snNum_;
        public static final int BUFFERS_FIELD_NUMBER = 8;
        private com.google.protobuf.ByteString buffers_;

        private UDP_COMMUNCATE_PACKET(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private UDP_COMMUNCATE_PACKET() {
            ipAddr_ = "";
            buffers_ = com.google.protobuf.ByteString.EMPTY;
        }

        @Override
        @SuppressWarnings({"unused"})
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new UDP_COMMUNCATE_PACKET();
        }

        public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Parses a message from the given stream.
         */
        private UDP_COMMUNCATE_PACKET(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 8: {
                            bitField0_ |= 0x00000001;
                            timeStamp_ = input.readInt64();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            msgType_ = input.readInt32();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            totalLength_ = input.readInt32();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            currLength_ = input.readInt32();
                            break;
                        }
                        case 42: {
                            com.google.protobuf.ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000010;
                            ipAddr_ = bs;
                            break;
                        }
                        case 48: {
                            bitField0_ |= 0x00000020;
                            port_ = input.readInt32();
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            snNum_ = input.readInt32();
                            break;
                        }
                        case 66: {
                            bitField0_ |= 0x00000080;
                            buffers_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return UdpPacket.internal_static_UDP_COMMUNCATE_PACKET_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return UdpPacket.internal_static_UDP_COMMUNCATE_PACKET_fieldAccessorTable.ensureFieldAccessorsInitialized(UDP_COMMUNCATE_PACKET.class, Builder.class);
        }

        /**
         * required int64 timeStamp = 1;
         */
        public boolean hasTimeStamp() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * required int64 timeStamp = 1;
         */
        public long getTimeStamp() {
            return timeStamp_;
        }

        /**
         * required int32 msgType = 2;
         */
        public boolean hasMsgType() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * required int32 msgType = 2;
         */
        public int getMsgType() {
            return msgType_;
        }

        /**
         * required int32 totalLength = 3;
         */
        public boolean hasTotalLength() {
            return ((bitField0_ & 0x00000004) != 0);
        }

        /**
         * required int32 totalLength = 3;
         */
        public int getTotalLength() {
            return totalLength_;
        }

        /**
         * required int32 currLength = 4;
         */
        public boolean hasCurrLength() {
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * required int32 currLength = 4;
         */
        public int getCurrLength() {
            return currLength_;
        }

        /**
         * optional string ipAddr = 5;
         */
        public boolean hasIpAddr() {
            return ((bitField0_ & 0x00000010) != 0);
        }

        /**
         * optional string ipAddr = 5;
         */
        public String getIpAddr() {
            Object ref = ipAddr_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    ipAddr_ = s;
                }
                return s;
            }
        }

        /**
         * optional string ipAddr = 5;
         */
        public com.google.protobuf.ByteString getIpAddrBytes() {
            Object ref = ipAddr_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                ipAddr_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        /**
         * optional int32 port = 6;
         */
        public boolean hasPort() {
            return ((bitField0_ & 0x00000020) != 0);
        }

        /**
         * optional int32 port = 6;
         */
        public int getPort() {
            return port_;
        }

        /**
         * optional int32 snNum = 7;
         */
        public boolean hasSnNum() {
            return ((bitField0_ & 0x00000040) != 0);
        }

        /**
         * optional int32 snNum = 7;
         */
        public int getSnNum() {
            return snNum_;
        }

        /**
         * optional bytes buffers = 8;
         */
        public boolean hasBuffers() {
            return ((bitField0_ & 0x00000080) != 0);
        }

        /**
         * optional bytes buffers = 8;
         */
        public com.google.protobuf.ByteString getBuffers() {
            return buffers_;
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (!hasTimeStamp()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasMsgType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasTotalLength()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCurrLength()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            if (((bitField0_ & 0x00000001) != 0)) {
                output.writeInt64(1, timeStamp_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                output.writeInt32(2, msgType_);
            }
            if (((bitField0_ & 0x00000004) != 0)) {
                output.writeInt32(3, totalLength_);
            }
            if (((bitField0_ & 0x00000008) != 0)) {
                output.writeInt32(4, currLength_);
            }
            if (((bitField0_ & 0x00000010) != 0)) {
                GeneratedMessageV3.writeString(output, 5, ipAddr_);
            }
            if (((bitField0_ & 0x00000020) != 0)) {
                output.writeInt32(6, port_);
            }
            if (((bitField0_ & 0x00000040) != 0)) {
                output.writeInt32(7, snNum_);
            }
            if (((bitField0_ & 0x00000080) != 0)) {
                output.writeBytes(8, buffers_);
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) != 0)) {
                size += CodedOutputStream.computeInt64Size(1, timeStamp_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                size += CodedOutputStream.computeInt32Size(2, msgType_);
            }
            if (((bitField0_ & 0x00000004) != 0)) {
                size += CodedOutputStream.computeInt32Size(3, totalLength_);
            }
            if (((bitField0_ & 0x00000008) != 0)) {
                size += CodedOutputStream.computeInt32Size(4, currLength_);
            }
            if (((bitField0_ & 0x00000010) != 0)) {
                size += GeneratedMessageV3.computeStringSize(5, ipAddr_);
            }
            if (((bitField0_ & 0x00000020) != 0)) {
                size += CodedOutputStream.computeInt32Size(6, port_);
            }
            if (((bitField0_ & 0x00000040) != 0)) {
                size += CodedOutputStream.computeInt32Size(7, snNum_);
            }
            if (((bitField0_ & 0x00000080) != 0)) {
                size += CodedOutputStream.computeBytesSize(8, buffers_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof UDP_COMMUNCATE_PACKET)) {
                return super.equals(obj);
            }
            UDP_COMMUNCATE_PACKET other = (UDP_COMMUNCATE_PACKET) obj;

            if (hasTimeStamp() != other.hasTimeStamp()) {
                return false;
            }
            if (hasTimeStamp()) {
                if (getTimeStamp()
                        != other.getTimeStamp()) {
                    return false;
                }
            }
            if (hasMsgType() != other.hasMsgType()) {
                return false;
            }
            if (hasMsgType()) {
                if (getMsgType()
                        != other.getMsgType()) {
                    return false;
                }
            }
            if (hasTotalLength() != other.hasTotalLength()) {
                return false;
            }
            if (hasTotalLength()) {
                if (getTotalLength()
                        != other.getTotalLength()) {
                    return false;
                }
            }
            if (hasCurrLength() != other.hasCurrLength()) {
                return false;
            }
            if (hasCurrLength()) {
                if (getCurrLength()
                        != other.getCurrLength()) {
                    return false;
                }
            }
            if (hasIpAddr() != other.hasIpAddr()) {
                return false;
            }
            if (hasIpAddr()) {
                if (!getIpAddr()
                        .equals(other.getIpAddr())) {
                    return false;
                }
            }
            if (hasPort() != other.hasPort()) {
                return false;
            }
            if (hasPort()) {
                if (getPort()
                        != other.getPort()) {
                    return false;
                }
            }
            if (hasSnNum() != other.hasSnNum()) {
                return false;
            }
            if (hasSnNum()) {
                if (getSnNum()
                        != other.getSnNum()) {
                    return false;
                }
            }
            if (hasBuffers() != other.hasBuffers()) {
                return false;
            }
            if (hasBuffers()) {
                if (!getBuffers()
                        .equals(other.getBuffers())) {
                    return false;
                }
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasTimeStamp()) {
                hash = (37 * hash) + TIMESTAMP_FIELD_NUMBER;
                hash = (53 * hash) + Internal.hashLong(
                        getTimeStamp());
            }
            if (hasMsgType()) {
                hash = (37 * hash) + MSGTYPE_FIELD_NUMBER;
                hash = (53 * hash) + getMsgType();
            }
            if (hasTotalLength()) {
                hash = (37 * hash) + TOTALLENGTH_FIELD_NUMBER;
                hash = (53 * hash) + getTotalLength();
            }
            if (hasCurrLength()) {
                hash = (37 * hash) + CURRLENGTH_FIELD_NUMBER;
                hash = (53 * hash) + getCurrLength();
            }
            if (hasIpAddr()) {
                hash = (37 * hash) + IPADDR_FIELD_NUMBER;
                hash = (53 * hash) + getIpAddr().hashCode();
            }
            if (hasPort()) {
                hash = (37 * hash) + PORT_FIELD_NUMBER;
                hash = (53 * hash) + getPort();
            }
            if (hasSnNum()) {
                hash = (37 * hash) + SNNUM_FIELD_NUMBER;
                hash = (53 * hash) + getSnNum();
            }
            if (hasBuffers()) {
                hash = (37 * hash) + BUFFERS_FIELD_NUMBER;
                hash = (53 * hash) + getBuffers().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static UDP_COMMUNCATE_PACKET parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static UDP_COMMUNCATE_PACKET parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static UDP_COMMUNCATE_PACKET parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UDP_COMMUNCATE_PACKET prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements UDP_COMMUNCATE_PACKETOrBuilder {
            private int bitField0_;
            private long timeStamp_;
            private int msgType_;
            private int totalLength_;
            private int currLength_;

            public static final Descriptors.Descriptor getDescriptor() {
                return UdpPacket.internal_static_UDP_COMMUNCATE_PACKET_descriptor;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return UdpPacket.internal_static_UDP_COMMUNCATE_PACKET_fieldAccessorTable.ensureFieldAccessorsInitialized(UDP_COMMUNCATE_PACKET.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (UDP_COMMUNCATE_PACKET.alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                timeStamp_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                msgType_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                totalLength_ = 0;
                bitField0_ = (bitField0_ & ~0x00000004);
                currLength_ = 0;
                bitField0_ = (bitField0_ & ~0x00000008);
                ipAddr_ = "";
                bitField0_ = (bitField0_ & ~0x00000010);
                port_ = 0;
                bitField0_ = (bitField0_ & ~0x00000020);
                snNum_ = 0;
                bitField0_ = (bitField0_ & ~0x00000040);
                buffers_ = com.google.protobuf.ByteString.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000080);
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return UdpPacket.internal_static_UDP_COMMUNCATE_PACKET_descriptor;
            }

            public UDP_COMMUNCATE_PACKET getDefaultInstanceForType() {
                return UDP_COMMUNCATE_PACKET.getDefaultInstance();
            }

            public UDP_COMMUNCATE_PACKET build() {
                UDP_COMMUNCATE_PACKET result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public UDP_COMMUNCATE_PACKET buildPartial() {
                UDP_COMMUNCATE_PACKET result = new UDP_COMMUNCATE_PACKET(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    result.timeStamp_ = timeStamp_;
                    to_bitField0_ |= 0x00000001;
                }
                if (((from_bitField0_ & 0x00000002) != 0)) {
                    result.msgType_ = msgType_;
                    to_bitField0_ |= 0x00000002;
                }
                if (((from_bitField0_ & 0x00000004) != 0)) {
                    result.totalLength_ = totalLength_;
                    to_bitField0_ |= 0x00000004;
                }
                if (((from_bitField0_ & 0x00000008) != 0)) {
                    result.currLength_ = currLength_;
                    to_bitField0_ |= 0x00000008;
                }
                if (((from_bitField0_ & 0x00000010) != 0)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.ipAddr_ = ipAddr_;
                if (((from_bitField0_ & 0x00000020) != 0)) {
                    result.port_ = port_;
                    to_bitField0_ |= 0x00000020;
                }
                if (((from_bitField0_ & 0x00000040) != 0)) {
                    result.snNum_ = snNum_;
                    to_bitField0_ |= 0x00000040;
                }
                if (((from_bitField0_ & 0x00000080) != 0)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.buffers_ = buffers_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof UDP_COMMUNCATE_PACKET) {
                    return mergeFrom((UDP_COMMUNCATE_PACKET) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(UDP_COMMUNCATE_PACKET other) {
                if (other == UDP_COMMUNCATE_PACKET.getDefaultInstance()) {
                    return this;
                }
                if (other.hasTimeStamp()) {
                    setTimeStamp(other.getTimeStamp());
                }
                if (other.hasMsgType()) {
                    setMsgType(other.getMsgType());
                }
                if (other.hasTotalLength()) {
                    setTotalLength(other.getTotalLength());
                }
                if (other.hasCurrLength()) {
                    setCurrLength(other.getCurrLength());
                }
                if (other.hasIpAddr()) {
                    bitField0_ |= 0x00000010;
                    ipAddr_ = other.ipAddr_;
                    onChanged();
                }
                if (other.hasPort()) {
                    setPort(other.getPort());
                }
                if (other.hasSnNum()) {
                    setSnNum(other.getSnNum());
                }
                if (other.hasBuffers()) {
                    setBuffers(other.getBuffers());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!hasTimeStamp()) {
                    return false;
                }
                if (!hasMsgType()) {
                    return false;
                }
                if (!hasTotalLength()) {
                    return false;
                }
                if (!hasCurrLength()) {
                    return false;
                }
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
                UDP_COMMUNCATE_PACKET parsedMessage = null;
                try {
                    parsedMessage = UDP_COMMUNCATE_PACKET.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UDP_COMMUNCATE_PACKET) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * required int64 timeStamp = 1;
             */
            public boolean hasTimeStamp() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            /**
             * required int64 timeStamp = 1;
             */
            public long getTimeStamp() {
                return timeStamp_;
            }

            /**
             * required int64 timeStamp = 1;
             */
            public Builder setTimeStamp(long value) {
                bitField0_ |= 0x00000001;
                timeStamp_ = value;
                onChanged();
                return this;
            }

            /**
             * required int64 timeStamp = 1;
             */
            public Builder clearTimeStamp() {
                bitField0_ = (bitField0_ & ~0x00000001);
                timeStamp_ = 0L;
                onChanged();
                return this;
            }

            /**
             * required int32 msgType = 2;
             */
            public boolean hasMsgType() {
                return ((bitField0_ & 0x00000002) != 0);
            }

            /**
             * required int32 msgType = 2;
             */
            public int getMsgType() {
                return msgType_;
            }

            /**
             * required int32 msgType = 2;
             */
            public Builder setMsgType(int value) {
                bitField0_ |= 0x00000002;
                msgType_ = value;
                onChanged();
                return this;
            }

            /**
             * required int32 msgType = 2;
             */
            public Builder clearMsgType() {
                bitField0_ = (bitField0_ & ~0x00000002);
                msgType_ = 0;
                onChanged();
                return this;
            }

            /**
             * required int32 totalLength = 3;
             */
            public boolean hasTotalLength() {
                return ((bitField0_ & 0x00000004) != 0);
            }

            /**
             * required int32 totalLength = 3;
             */
            public int getTotalLength() {
                return totalLength_;
            }

            /**
             * required int32 totalLength = 3;
             */
            public Builder setTotalLength(int value) {
                bitField0_ |= 0x00000004;
                totalLength_ = value;
                onChanged();
                return this;
            }

            /**
             * required int32 totalLength = 3;
             */
            public Builder clearTotalLength() {
                bitField0_ = (bitField0_ & ~0x00000004);
                totalLength_ = 0;
                onChanged();
                return this;
            }

            /**
             * required int32 currLength = 4;
             */
            public boolean hasCurrLength() {
                return ((bitField0_ & 0x00000008) != 0);
            }

            /**
             * required int32 currLength = 4;
             */
            public int getCurrLength() {
                return currLength_;
            }

            /**
             * required int32 currLength = 4;
             */
            public Builder setCurrLength(int value) {
                bitField0_ |= 0x00000008;
                currLength_ = value;
                onChanged();
                return this;
            }

            /**
             * required int32 currLength = 4;
             */
            public Builder clearCurrLength() {
                bitField0_ = (bitField0_ & ~0x00000008);
                currLength_ = 0;
                onChanged();
                return this;
            }

            private Object ipAddr_ = "";

            /**
             * optional string ipAddr = 5;
             */
            public boolean hasIpAddr() {
                return ((bitField0_ & 0x00000010) != 0);
            }

            /**
             * optional string ipAddr = 5;
             */
            public String getIpAddr() {
                Object ref = ipAddr_;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        ipAddr_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * optional string ipAddr = 5;
             */
            public com.google.protobuf.ByteString getIpAddrBytes() {
                Object ref = ipAddr_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.copyFromUtf8(
                                    (String) ref);
                    ipAddr_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }

            /**
             * optional string ipAddr = 5;
             */
            public Builder setIpAddr(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                ipAddr_ = value;
                onChanged();
                return this;
            }

            /**
             * optional string ipAddr = 5;
             */
            public Builder clearIpAddr() {
                bitField0_ = (bitField0_ & ~0x00000010);
                ipAddr_ = getDefaultInstance().getIpAddr();
                onChanged();
                return this;
            }

            /**
             * optional string ipAddr = 5;
             */
            public Builder setIpAddrBytes(
                    com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                ipAddr_ = value;
                onChanged();
                return this;
            }

            private int port_;

            /**
             * optional int32 port = 6;
             */
            public boolean hasPort() {
                return ((bitField0_ & 0x00000020) != 0);
            }

            /**
             * optional int32 port = 6;
             */
            public int getPort() {
                return port_;
            }

            /**
             * optional int32 port = 6;
             */
            public Builder setPort(int value) {
                bitField0_ |= 0x00000020;
                port_ = value;
                onChanged();
                return this;
            }

            /**
             * optional int32 port = 6;
             */
            public Builder clearPort() {
                bitField0_ = (bitField0_ & ~0x00000020);
                port_ = 0;
                onChanged();
                return this;
            }

            private int snNum_;

            /**
             * optional int32 snNum = 7;
             */
            public boolean hasSnNum() {
                return ((bitField0_ & 0x00000040) != 0);
            }

            /**
             * optional int32 snNum = 7;
             */
            public int getSnNum() {
                return snNum_;
            }

            /**
             * optional int32 snNum = 7;
             */
            public Builder setSnNum(int value) {
                bitField0_ |= 0x00000040;
                snNum_ = value;
                onChanged();
                return this;
            }

            /**
             * optional int32 snNum = 7;
             */
            public Builder clearSnNum() {
                bitField0_ = (bitField0_ & ~0x00000040);
                snNum_ = 0;
                onChanged();
                return this;
            }

            private com.google.protobuf.ByteString buffers_ = com.google.protobuf.ByteString.EMPTY;

            /**
             * optional bytes buffers = 8;
             */
            public boolean hasBuffers() {
                return ((bitField0_ & 0x00000080) != 0);
            }

            /**
             * optional bytes buffers = 8;
             */
            public com.google.protobuf.ByteString getBuffers() {
                return buffers_;
            }

            /**
             * optional bytes buffers = 8;
             */
            public Builder setBuffers(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000080;
                buffers_ = value;
                onChanged();
                return this;
            }

            /**
             * optional bytes buffers = 8;
             */
            public Builder clearBuffers() {
                bitField0_ = (bitField0_ & ~0x00000080);
                buffers_ = getDefaultInstance().getBuffers();
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        private static final UDP_COMMUNCATE_PACKET DEFAULT_INSTANCE = new UDP_COMMUNCATE_PACKET();

        public static UDP_COMMUNCATE_PACKET getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Deprecated
        public static final Parser<UDP_COMMUNCATE_PACKET> PARSER = new AbstractParser<UDP_COMMUNCATE_PACKET>() {
            public UDP_COMMUNCATE_PACKET parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new UDP_COMMUNCATE_PACKET(input, extensionRegistry);
            }
        };

        public static Parser<UDP_COMMUNCATE_PACKET> parser() {
            return PARSER;
        }

        @Override
        public Parser<UDP_COMMUNCATE_PACKET> getParserForType() {
            return PARSER;
        }

        @Override
        public UDP_COMMUNCATE_PACKET getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface UDP_COMMUNCATE_PACKETOrBuilder extends MessageOrBuilder {
        /**
         * required int64 timeStamp = 1;
         */
        boolean hasTimeStamp();

        /**
         * required int64 timeStamp = 1;
         */
        long getTimeStamp();

        /**
         * required int32 msgType = 2;
         */
        boolean hasMsgType();

        /**
         * required int32 msgType = 2;
         */
        int getMsgType();

        /**
         * required int32 totalLength = 3;
         */
        boolean hasTotalLength();

        /**
         * required int32 totalLength = 3;
         */
        int getTotalLength();

        /**
         * required int32 currLength = 4;
         */
        boolean hasCurrLength();

        /**
         * required int32 currLength = 4;
         */
        int getCurrLength();

        /**
         * optional string ipAddr = 5;
         */
        boolean hasIpAddr();

        /**
         * optional string ipAddr = 5;
         */
        String getIpAddr();

        /**
         * optional string ipAddr = 5;
         */
        com.google.protobuf.ByteString getIpAddrBytes();

        /**
         * optional int32 port = 6;
         */
        boolean hasPort();

        /**
         * optional int32 port = 6;
         */
        int getPort();

        /**
         * optional int32 snNum = 7;
         */
        boolean hasSnNum();

        /**
         * optional int32 snNum = 7;
         */
        int getSnNum();

        /**
         * optional bytes buffers = 8;
         */
        boolean hasBuffers();

        /**
         * optional bytes buffers = 8;
         */
        com.google.protobuf.ByteString getBuffers();
    }

    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n\u000fudpPacket.proto\"\u00a2\u0001\n\u0015UDP_COMMU" +
                "NCATE_PACKET\u0012\u0011\n\ttimeStamp\u0018\u0001 \u0002(\u0003\u0012" +
                "\u000f\n\u0007msgType\u0018\u0002 \u0002(\u0005\u0012\u0013\n\u000btotalLen" +
                "gth\u0018\u0003 \u0002(\u0005\u0012\u0012\n\ncurrLength\u0018\u0004 \u0002(\u0005\u0012" +
                "\u000e\n\u0006ipAddr\u0018\u0005 \u0001(\t\u0012\f\n\u0004port\u0018\u0006 \u0001(\u0005\u0012" +
                "\r\n\u0005snNum\u0018\u0007 \u0001(\u0005\u0012\u000f\n\u0007buffers\u0018\b \u0001(\f"
        };
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{});
    }

    private static final Descriptors.Descriptor internal_static_UDP_COMMUNCATE_PACKET_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_UDP_COMMUNCATE_PACKET_fieldAccessorTable;

    static {
        internal_static_UDP_COMMUNCATE_PACKET_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_UDP_COMMUNCATE_PACKET_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_UDP_COMMUNCATE_PACKET_descriptor,
                new String[]{"TimeStamp", "MsgType", "TotalLength", "CurrLength", "IpAddr", "Port", "SnNum", "Buffers",});
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
